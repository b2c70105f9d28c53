package com.obtaren.common;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVLayout;
import com.obtaren.XIVPreloadImages;
import com.obtaren.XIVProperties;
import com.obtaren.common.XIVComponents.Dialog.XIVDialog;
import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;
import com.obtaren.common.XIVComponents.Dialog.XIVRenameDialogParam;
import com.obtaren.common.XIVComponents.List.XIVListString;
import com.obtaren.common.XIVComponents.Table.TableRowControl;
import com.obtaren.common.XIVComponents.Table.XIVTableSorter;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.common.XIVStatus.NodeStatus;
import com.obtaren.common.logging.XIVLogMessage;
import com.obtaren.common.objects.Cluster;
import com.obtaren.common.objects.SystemConfigEntry;
import com.obtaren.common.objects.Mappings;
import com.obtaren.common.objects.LunMap;
import com.obtaren.common.objects.Host;
import com.obtaren.common.objects.FCPort;
import com.obtaren.common.objects.ConsistencyGroup;
import com.obtaren.common.objects.DataMigration;
import com.obtaren.common.objects.Disk;
import com.obtaren.common.objects.HostPort;
import com.obtaren.common.objects.IP6Interface;
import com.obtaren.common.objects.IPInterface;
import com.obtaren.common.objects.ISCSIPort;
import com.obtaren.common.objects.Mirror;
import com.obtaren.common.objects.Module;
import com.obtaren.common.objects.Pool;
import com.obtaren.common.objects.Rule;
import com.obtaren.common.objects.Target;
import com.obtaren.common.objects.TargetPort;
import com.obtaren.common.objects.User;
import com.obtaren.common.objects.UserGroup;
import com.obtaren.common.objects.Volume;
import com.obtaren.common.objects.XIVAbstractObject;
import com.obtaren.common.objects.XIVLogicalObject;
import com.obtaren.common.util.CryptoUtil;
import com.obtaren.common.util.MultipleCommandUserInterface;
import com.obtaren.common.util.MultipleCommandsUtil;
import com.obtaren.common.util.SingleCommandChangingData;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.util.Thread.XIVDialogCallBackValidationInterface;
import com.obtaren.common.util.Util;
import com.obtaren.consolidatedView.ConsolidatedObjectsManager;
import com.obtaren.core.common.util.IMsmsParameterValue;
import com.obtaren.dialogs.systems.ConfigureSystem;
import com.obtaren.forms.MappingLUNsUtil;
import com.obtaren.forms.MappingLUNsXFrame;
import com.obtaren.forms.MappingLUNsXTable.LUNsTableObject;
import com.obtaren.globalization.BundleManager;
import com.obtaren.globalization.IntegerHandler;
import com.obtaren.globalization.Resource;
import com.obtaren.hardware.MachineTree;
import com.obtaren.host.HostsUtils;
import com.obtaren.manager.AdministratorCmd;
import com.obtaren.manager.ChangesPoller;
import com.obtaren.manager.ObjectsFilter;
import com.obtaren.manager.ObjectsHelper;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.manager.ScriptCommandResultObject;
import com.obtaren.manager.SystemsManager;
import com.obtaren.mirror.RDFProgressImage;
import com.obtaren.msms.MishmashMapResponse;
import com.obtaren.msms.consolidated.infras.CommonTypes;
import com.obtaren.msms.consolidated.requests.AndFilterDescriptor;
import com.obtaren.msms.consolidated.requests.FieldFilterDescriptor;
import com.obtaren.msms.consolidated.requests.IFilterDescriptor;
import com.obtaren.snapshot.ConsistencyGroupUtil;
import com.obtaren.snapshot.SnapshotsUtil;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;
import com.obtaren.user.UserUtils;
import com.obtaren.windows.XIVPortal;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.mail.internet.InternetAddress;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

import sun.net.util.IPAddressUtil;

/**
 * Every member is static. The unchecked suppression covers the raw Vector and Collection casts of
 * row tables used throughout.
 */
@SuppressWarnings("unchecked")
public class StorageFunctions  {
	
	/**
	 * A filter that accepts every object. One instance serves all calls because the filter has no
	 * fields.
	 */
	private final static NoFilter NO_FILTER = new NoFilter();
	
	private static final Logger	log	= Logger.getLogger(StorageFunctions.class);

	/**
	 * The in-process XCLI singleton. It is obtained by reflection on the first run of the same-JVM
	 * launch thread and reused afterwards, and it is null until then.
	 */
	private static Object xcliInstance;
	
	/**
	 * The reflected startNewXcli(String[], boolean, boolean) method, cached together with
	 * xcliInstance so that later launches skip the class loading.
	 */
	private static Method startNewXcli;
	
	/**
	 * Returns "0x" plus lower-case hex when the vol_serial_base property selects HEXA_DECIMAL. For
	 * example, 255 gives "0xff" and -1 gives "0xffffffff" because Integer.toHexString uses two's
	 * complement. A null serial, or any other base, falls through to IntegerHandler formatting.
	 */
	public static Object getVolDisplaySerial(Integer serial) {
		Constants.base baseType = Constants.base.toBase( XIVProperties.getInstance().getProperty("vol_serial_base") );
		if ( Constants.base.HEXA_DECIMAL.equals( baseType ) && serial != null ) {
			String hexString = Integer.toHexString( serial );
			return "0x" + hexString;
		}
		return new IntegerHandler().getFormatedValue( serial );
	}

	/**
	 * Reads the bar mode remembered for the snapshot id. When none is stored, the default is both
	 * stored and returned, so later reads and updateSnapshotDRPStatusMode find it. A null system
	 * returns the default without storing anything.
	 */
	public static RDFProgressImage.BarMode getSnapshotDRPStatusMode( SystemState system, String id, RDFProgressImage.BarMode defaultMode ) {
		if ( system == null ) return defaultMode;
		
		RDFProgressImage.BarMode mode = system.getSnapshotDRPStatusMode().get( id );
		if ( mode == null ) {
			setSnapshotDRPStatusMode( system, id,  defaultMode );
			return defaultMode;
		}
		return mode;
	}
	
	/**
	 * Moves the stored mode to the next BarMode constant, taking (ordinal + 1) modulo the number
	 * of constants so the last mode wraps to the first. An id with no stored mode is left alone,
	 * so getSnapshotDRPStatusMode must have seeded it first.
	 */
	public static void updateSnapshotDRPStatusMode( SystemState system, String id )
	{
		RDFProgressImage.BarMode currentMode = system.getSnapshotDRPStatusMode().get( id );
		if ( currentMode == null ) return;
				
		RDFProgressImage.BarMode values[] = RDFProgressImage.BarMode.values();
		setSnapshotDRPStatusMode( system, id, values[ ( currentMode.ordinal() + 1 ) % values.length ] );
		
	}
	
	/**
	 * Overwrites the mode in the system's map. The system must not be null.
	 */
	public static void setSnapshotDRPStatusMode( SystemState system, String id, RDFProgressImage.BarMode mode )
	{
		system.getSnapshotDRPStatusMode().put( id, mode );
	}
	
	/**
	 * Linear search for the position of the row whose idColumn holds logicalIndex. For example,
	 * rows with ids 7, 3 and 9 and a logicalIndex of 3 give 1; a missing id gives -1. Each row
	 * must be a Vector with an Integer in idColumn, or the cast throws.
	 */
	public static int getRealIndex(Vector searchedVector, int logicalIndex, int idColumn) {
		for (int i = 0; i < searchedVector.size(); i++) {
			int index = ((Integer) ((Vector)searchedVector.get(i)).get(idColumn)).intValue();
			if ( index == logicalIndex ) { return i; }
		}
		
		return -1;
	}
	
	
	/**
	 * A blank text is treated as a lost connection: it is logged together with the command and
	 * replaced by the LOSS_CONNECTION message, so dialogs never show an empty error. Any other
	 * text is returned unchanged.
	 */
	private static String getErrorMessage( String systemMessage, String command ) {
		
		if ( systemMessage.trim().equals( "" ) ) {
			log.warn( "Command returned with no error message. Command: " + command );
			return BundleManager.getInstance().getMessage( Resource.messages, "LOSS_CONNECTION" );
		}
		return systemMessage;		
	}
	
	/**
	 * Shows the error dialog by default.
	 */
	public static Vector getTableData(SystemState system, String command, String messageProperty)
	{
		return getTableData(system, command, messageProperty, true);
	}
	
	/**
	 * AdministratorCmd returns either the rows or a one-element collection holding an error text;
	 * a single String element marks the failure because a real row is not a String. On failure the
	 * message is shown if asked and an empty Vector is returned, so callers can iterate without a
	 * check. On success the collection is cast to Vector, and a null result passes through as
	 * null.
	 */
	public static Vector getTableData(SystemState system, String command, String messageProperty, boolean showMessage)
	{
		Collection data = AdministratorCmd.getInstance().launchGetDataAsTableCommand( system, command );
		if (data != null && data.size() == 1 && data.iterator().next().getClass().equals(String.class)) {
			if (showMessage) {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty( messageProperty, 
																						   getErrorMessage( (String) data.iterator().next(), command ) ), 
										   Constants.GET_OBJECTS_TITLE );
			}
			
			return new Vector();
		}
		
		return (Vector)data;
	}
	
	public static Collection getTableData(SystemState system, String command, String parameter, String messageProperty) {
		return getTableData(system, command, parameter, messageProperty, true);
	}
	
	public static Collection getTableData(SystemState system, String command, String parameter, String messageProperty, boolean showMessage) {
		// Uses the same failure test as the three-argument form, but returns the collection
		// without casting it to Vector.
		Collection data = AdministratorCmd.getInstance().launchGetDataAsTableCommand( system, command, parameter );
		if (data != null && data.size() == 1 && data.iterator().next().getClass().equals(String.class)) {
			if (showMessage) {
				// map_luns_list, with its trailing space, is the only command whose message
				// property takes the parameter as its first argument, ahead of the error text.
				if (command.equals("map_luns_list ")) {
					MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty( messageProperty, 
							parameter,			
							getErrorMessage( (String) data.iterator().next(), command) ), 
							Constants.GET_OBJECTS_TITLE );
				}
				else {
				MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty( messageProperty, 
																						   getErrorMessage( (String) data.iterator().next(), command) ), 
										   Constants.GET_OBJECTS_TITLE );
				}
			}
			
			return new Vector();
		}
		
		return data;
	}
	
	/**
	 * Returns the command's text after getErrorMessage, so a blank answer becomes the
	 * LOSS_CONNECTION message. The result is null only when AdministratorCmd returned null.
	 */
	public static String getCommandResultAsErrorString(SystemState system, String command) {
		String result = AdministratorCmd.getInstance().launchGetDataAsStringCommand( system, command );
		if (result != null) {
			return getErrorMessage( result, command );
		}
		
		return null;
	}

	
	public static int getCommandResultAsInt(SystemState system, String command, String param, String messageProperty, String title) {
		return getCommandResultAsInt(system, command, param, messageProperty, title, true);
	}
	
	/**
	 * The launch returns an Integer on success or a String error text on failure. The String case
	 * shows the message if asked and yields -1, which callers test for.
	 */
	public static int getCommandResultAsInt(SystemState system, String command, String param, String messageProperty, String title, boolean showMessage) {
		Object result = AdministratorCmd.getInstance().launchGetDataAsIntCommand( system, command, param );
		if (result instanceof String) {
			if (showMessage) {
				MessageDialogs.showMessage( XIVProperties.getInstance().getMessageProperty( messageProperty,
					                                                                        getErrorMessage( (String)result, command ) ), 
						                                                                 title );
			}
			return -1;
		}
		
		return ((Integer)result).intValue();
	}
	
	public static String getCommandResultAsHexaString(SystemState system, String command, Vector<Object> param, String messageProperty, String title) {
		return getCommandResultAsHexaString(system, command, param, messageProperty, title, true);
	}
	
	/**
	 * The result holds the error text at index 0 and the value at index 1; an empty error text
	 * means success, and the value is returned. A null vector or a null first element is handled
	 * as an empty error text, which getErrorMessage turns into the LOSS_CONNECTION message.
	 * Failures are always logged, shown only when asked, and return null.
	 */
	public static String getCommandResultAsHexaString(SystemState system, String command, Vector<Object> param, String messageProperty, String title, boolean showMessage) {
		Vector<String> result = AdministratorCmd.getInstance().launchGetDataAsHexaCommand( system, command, param );
		
		final boolean isResultNull = result == null || result.get(0) == null;
		if ( ! isResultNull && result.get(0).equals("")) {
			return result.get(1);
		}
		
		final String errorMsg = isResultNull ? "" : result.get(0);
		log.error( XIVProperties.getInstance().getMessageProperty( messageProperty, getErrorMessage( errorMsg, command ) ) );
		if (showMessage) {
			MessageDialogs.showMessage( XIVProperties.getInstance().getMessageProperty( messageProperty,
																						getErrorMessage( errorMsg, command ) ),
										title );
		}
		
		return null;
	}
	
	/**
	 * Returns the mapping command text at index 1 of Constants.OBJECT_MAP_VOLUME. createLuns
	 * appends "cluster=" or "host=" to it directly.
	 */
	private static String getMapCommandPhaseBased() {
		return Constants.OBJECT_MAP_VOLUME[1];
	}
	
	/**
	 * Maps each volume to the LUN at the same position in freeLuns, following the iteration order
	 * of volumes: the first volume gets freeLuns[0], and so on, so freeLuns needs at least
	 * volumes.size() entries. Two parallel lists are built, one of the volume names with their
	 * progress texts and one of the LUN numbers. Both go, with the "vol=" and "lun=" prefixes, to
	 * MultipleCommandsUtil.runMultipleCommand, which reports through ifc.
	 */
	public static void createLuns(String objType, String objName, Collection<Volume> volumes, int freeLuns[], Component refComponent, MultipleCommandUserInterface ifc) {
		String commandName = getMapCommandPhaseBased();
		ArrayList<SingleCommandChangingData> names = new ArrayList<SingleCommandChangingData>();
		ArrayList<SingleCommandChangingData> luns = new ArrayList<SingleCommandChangingData>();
		
		int i = 0;
		for( Volume vol : volumes ) {
			// The message key CRAETING_LUNS is used exactly as spelled. Its arguments, the volume
			// name and the LUN, fill the progress text.
			names.add(i, new SingleCommandChangingData(vol.getOwnerSystemState(), vol.getName(), "CRAETING_LUNS", new Object[] {vol.getName(), String.valueOf(freeLuns[i])}));
			luns.add(i, new SingleCommandChangingData(vol.getOwnerSystemState(), String.valueOf(freeLuns[i]), ""));
			++i;
		}
		
		String fullCommand;
		// A cluster mapping adds override=yes; a host mapping does not.
		if ("Cluster".equals(objType)) {	
	        fullCommand = commandName + "cluster=" + StorageUtil.addQuoteToName(objName);
	        fullCommand += " override=yes";
		}
		else {
			fullCommand = commandName + "host=" + StorageUtil.addQuoteToName(objName);
		}
					
		MultipleCommandsUtil.runMultipleCommand(fullCommand, "vol=", names, "lun=", luns, refComponent, commandName, true, ifc); 
		
	}

	/**
	 * Linear membership test; an empty array gives false.
	 */
	public static boolean existRowInList(int list[], int row) {
		for (int i = 0; i < list.length; ++i) {
			if (list[i] == row) { return true; }
		}
		return false;
	}
	
	
	/**
	 * Checks if character is valid 7-bit ASCII character, like std::isascii in c++.
	 * @param c character to test.
	 * @return true if the character is below 128.
	 */
	private static boolean isValid7BitASCII( char c ) {
		return c < 128;
	}
	
	
	/**
	 * Checks whether a character is qualified to be in a name of an XIV object in XML.
	 * Only 7-bit ASCII characters are allowed.
	 * 
	 * @param c character to test.
	 * @return true if valid character as part of a name of an XML entity for XIV object.
	 */
	private static boolean isValidXMLContent( char c ) {
		return isValid7BitASCII( c );
	}
	
	/**
	 * True only when every char is below 128. An empty string is accepted.
	 */
	public static boolean isValidXMLContent( String string ) {
		for ( char c : string.toCharArray() ) {
			if ( ! isValidXMLContent( c ) ) return false;
		}
		
		return true;
	}
	
	/**
	 * Accepts either a single allowed char, or a first and a last char drawn from word chars, "~",
	 * "." and "-" with middle chars that may also be spaces. Spaces can therefore appear only
	 * inside the name: "a b" passes, while " ab" and "ab " fail. The middle bound grows with the
	 * name itself, so length is not limited here; isNameTooLong does that.
	 */
	public static boolean isValidName(String name) {
		return name.matches( "(\\w|~|\\.|-){1}((\\w| |~|\\.|-){0," + Math.max(name.length() - 2, 0) + "}" +
					                                                "(\\w|~|\\.|-){1}" + ")?" );
	}
	
	public static boolean isValidXivUserPassword(String pass) {
		// 6 to 12 printable characters, quotes and backticks excluded.
		return pass.matches( "([\\p{Graph}&&[^\"'`]]){6,12}" );
	}
	
	/**
	 * Six to twelve word characters: letters, digits or underscore.
	 */
	public static boolean isValidSupportCenterPassword(String pass) {
       return pass.matches( "\\w{6,12}" );
	}
	
	public static boolean isValidLoginPassword(String pass) {
		// Any login password is accepted here.
		return true;
	}
	
	/**
	 * Only length is checked: the result is false when the name is longer than the default limit
	 * of 63 in isNameTooLong.
	 */
	public static boolean isUsernameValid(String username) {
		return !isNameTooLong(username);
	}	
		
	
	public static boolean isValidIP4(String address) {
		if (Util.isEmpty(address)) { return false; }

		return address.matches("^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
			       "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
			       "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
			       "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
	}
	
	public static boolean isValidIP( String address ) {
		return isValidIP( address, false );
	}
	
	/**
	 * IPv4 is always tried. IPv6 is accepted only when noCheckForIPV6Support is set or the current
	 * system supports the IPv6 feature, so the one-argument form depends on
	 * XIVState.getCurrentSystem().
	 */
	public static boolean isValidIP( String address, boolean noCheckForIPV6Support ) {
		return isValidIP4( address ) || 
				 ( ( noCheckForIPV6Support || FeatureSupport.Feature.IPv6.isSupported( XIVState.getCurrentSystem() ) ) && 
				   isValidIP6( address ) );
	}
	
	/**
	 * A prefix length after "/" is dropped before the JDK's IPAddressUtil literal check, so
	 * "fe80::1/64" is judged as "fe80::1".
	 */
	public static boolean isValidIP6( String address ) {
		if ( Util.isEmpty( address ) ) return false;
		
		if ( address.contains( "/" ) ) { // The IP address can be an IPv6 with prefix like "2001:0db8:0000:0042:0000:8a2e:0370:7334/64" 
			address = address.substring( 0, address.indexOf( '/' ) );
		}
		
		return IPAddressUtil.isIPv6LiteralAddress( address );
	}
	
	/**
	 * An empty value fails at index 0 and passes at any later index. A non-empty value must be an
	 * IPv6 literal.
	 */
	public static boolean isValidManagementIP6( String address, int index ) {
		
		if ( Util.isEmpty( address ) ) {
			// Only the first management address is required.
			if ( index > 0 ) return true;
			else return false;
		}
		
		return isValidIP6( address );
	}
	
	/**
	 * Follows the same rule as isValidManagementIP6, but for IPv4: empty is allowed only after
	 * index 0.
	 */
	public static boolean isValidManagementIP( String address, int index ) {
		if ( Util.isEmpty( address ) ) {
			if ( index > 0 ) return true;
			else return false;
		}
		
		return isValidIP4( address );
	}
	
	/**
	 * Concatenates the four octets in binary, each passed to StorageUtil.addLeadingChar with width
	 * 8 and fill "0". The result is the bit string that isValidNetmask inspects; an invalid
	 * address gives an empty string.
	 */
	public static String getAddressBinary(String address) {
		if (!isValidIP4(address)) { return ""; }
		
		String addressParts[] = address.split("\\.");
		String addressBinary = "";
		
		for (int i = 0; i < addressParts.length; ++i) {
			addressBinary += StorageUtil.addLeadingChar(Integer.toBinaryString(Integer.parseInt(addressParts[i])), 8, "0");
		}
		
		return addressBinary;
	}
	
	public static boolean areAddressesOnSameNetmask(String netmask, String add1, String add2) {
		if ( Util.isEmpty(add1) || Util.isEmpty(add2) ) { return true; }
		if (!isValidIP4(add1) || !isValidIP4(add2)) { return false; }
		if (!isValidNetmask(netmask)) { return false; }
		
		String a1Parts[] = add1.split("\\.");
		String a2Parts[] = add2.split("\\.");
		String nParts[] = netmask.split("\\.");
		
		for (int i = 0; i < nParts.length; ++i) {
			if ((Integer.parseInt(a1Parts[i]) & Integer.parseInt(nParts[i])) != (Integer.parseInt(a2Parts[i]) & Integer.parseInt(nParts[i]))) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Returns an IP unchanged; otherwise resolves the name through InetAddress.getByName, which
	 * may perform a DNS lookup and block. An unknown name is returned as given rather than raising
	 * an error.
	 */
	public static String getIPfromName( String ipOrDNS ) {
		if ( isValidIP( ipOrDNS ) ) return ipOrDNS;
		
		try {
			InetAddress inetAddress = InetAddress.getByName( ipOrDNS );
			return inetAddress.getHostAddress();
		} catch ( UnknownHostException e ) {}
		
		return ipOrDNS;
	}
	
	public static boolean isValidNetmask(String address) {
		if (!isValidIP4(address)) { return false; }
		
		return getAddressBinary(address).indexOf("01") < 0;
	}
	
	
	public static boolean isValidGateway(String gatewayAddress, String netmask, String otherAddress) {
		if(Util.isEmpty(gatewayAddress)) {
			return true;
		}
		if(gatewayAddress.equals("0.0.0.0")){
			return true;
		}
		if (!isValidIP(gatewayAddress)) { return false; }
		if (!isValidNetmask(netmask)) { return false; }
		if (!areAddressesOnSameNetmask(netmask, gatewayAddress, otherAddress))  { return false; }
		
		return true;
	}
	
	/**
	 * Requires one or more word-char labels joined by "." or "-". "host-1.example" passes; a
	 * leading dot, a trailing dot or ".." fails.
	 */
	public static boolean isValidDNS(String address) {
		if (Util.isEmpty(address)) { return false; }
		
		return address.matches("(?:\\w{1,}){1}(?:[\\.\\-]\\w{1,})*");
	}
	
	/**
	 * Accepts 16 hex digits, such as "0123456789abcdef", or eight colon-separated hex pairs, such
	 * as "01:23:45:67:89:ab:cd:ef", with letters in either case.
	 */
	public static boolean isValidWWPN(String wwpn) {
		if (Util.isEmpty(wwpn)) { return false; }
		
		if (wwpn.matches("([a-fA-F0-9]){16}")) { return true; }
		
		return wwpn.matches("(([a-fA-F0-9]){2}:){7}([a-fA-F0-9]){2}");
	}
	
	/**
	 * Digits, dots and hyphens only, with at least one char.
	 */
	public static boolean isValidPhone(String phone) {
		if (Util.isEmpty(phone)) { return false; }
		
		return phone.matches("(\\d|\\.|-){1,}");
	}
	
	/**
	 * At least one digit and nothing else.
	 */
	public static boolean isValidAreaCode(String area) {
		if (Util.isEmpty(area)) { return false; }
		
		return area.matches("\\d{1,}");
	}
	
	/**
	 * An empty value means no port and is accepted. Otherwise any one to five digits pass the
	 * pattern, from "0" to "99999".
	 */
	public static boolean isValidPort(String port) {
		if (Util.isEmpty(port)) { return true; }
		
		return port.matches("(?:\\d{1,5})");
	}
	
	
	/**
	 * An empty MTU passes isValidNumber but is rejected right after. A digit string too large for
	 * int, such as "99999999999", makes Integer.valueOf throw and gives false. Otherwise the value
	 * must lie within the inclusive bounds: "1500" with bounds 1500 and 9000 passes.
	 */
	public static boolean isValidMTU(String MTU, int minMTUValue, int maxMTUValue) {
		if (isValidNumber(MTU)) {
			if (MTU.isEmpty()) { return false; }
			int value;
			try {
				value = Integer.valueOf(MTU);
			} catch (NumberFormatException e) {
				return false;
			}
		
			return (value >= minMTUValue) && (value <= maxMTUValue);
		} else {
			return false;
		}
	}
	
	public static boolean isValidNumber(String number) {
		return isValidNumber(number, true);
	}
	
	/**
	 * Only digit strings are accepted. emptyIsValid decides the outcome for whatever Util.isEmpty
	 * reports as empty.
	 */
	public static boolean isValidNumber(String number, boolean emptyIsValid) {
		if (Util.isEmpty(number)) {
			if (emptyIsValid) {
				return true;
			}
			else {
				return false;
			}
		}
		
		return number.matches("(?:\\d{1,})");
	}
	
	/**
	 * A cheap "something@something" pattern filters first. Then javax.mail's InternetAddress, with
	 * strict parsing, must accept the text; any exception it throws means the address is invalid.
	 */
	public static boolean isValidEmail(String address) {
		if (Util.isEmpty(address)) { return false; }
		
		if (address.matches("^(.+)@(.+)$")) {
			try {
			      new InternetAddress(address, true);
			      return true;
			    } catch (Exception e) {
			    	return false;
			    }
		}
		
		return false;
	}
	
	/**
	 * Blank input fails. The pattern also limits the whole name to 4..253 chars. Each label may
	 * have at most 63 chars, must not start with a hyphen and must end in a letter or digit, and
	 * the last label must be 2..63 letters. "a.b" fails on total length.
	 */
	public static boolean isValidFQDN(String fqdn) {
		if( Util.isEmptyTrimmed(fqdn) ) {
			return false;
		}
		
		//	Matches dotted names ending in an alphabetic label, e.g. "host.example"; not "..", "host.example/DEF" etc
		if(fqdn.matches("(?=^.{4,253}$)(^((?!-)[a-zA-Z0-9-]{0,62}[a-zA-Z0-9]\\.)+[a-zA-Z]{2,63}$)")) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isValidUPN(String username) {
		if( Util.isEmptyTrimmed(username) ) {
			return false;
		}
		
		if(isValidEmail(username)) {
			return true;
		}
		
		/*
		 * 	NetBIOS domain name = up to 15 char
		 *  username = up to 104 char
		 * 
		 * total 104 + 15 + 1 = 120
		 */
		
		if(username.matches("[a-zA-Z0-9][a-zA-Z0-9.]{0,14}\\\\[^\"/\\\\\\[\\]:;|=,+*?<>]{1,104}"))
			return true;
		
		return false;	
	}
	
	/**
	 * True for a UPN as accepted by isValidUPN or for a fully qualified domain name.
	 */
	public static boolean isValidUpnOrFqdnUser(String username) {
		return isValidUPN(username) || isValidFQDN(username);
	}

	/**
	 * The local part may also use "=", "{" and "}", and the domain part may use "=". Each part
	 * needs at least one char and no dot is required, so "a@b" passes.
	 */
	public static boolean isValidSMSEmail(String address) {
		if (Util.isEmpty(address)) { return false; }
		
		return address.matches("(\\w|\\.|-|=|\\{|\\}){1,}@(\\w|\\.|-|=){1,}");
	}
	
	
	/**
	 * Counts the system's iSCSI-type IP interfaces whose module equals the module's component id.
	 * The module has room when that count is below its iSCSI port count: a module with 2 iSCSI
	 * ports and 1 such interface has a free port.
	 */
	public static boolean isModuleHasFreeiScsiPorts( SystemState system, Module module ) {
		int moduleOccupiedPorts = 0;
		Collection<XIVAbstractObject> ipis = ObjectsManager.getInstance().getObjectsByType( system, ObjectsManager.ObjectType.IP_INTERFACE );
		
		for (XIVAbstractObject oneIPI : ipis) {
			IPInterface ipi = (IPInterface)oneIPI;
			if (ipi.getType().equals(IPInterface.IPIType.ISCSI) &&
				ipi.getModule().equals(module.getComponentID())) {
					++moduleOccupiedPorts;
			}
		}
		
		return moduleOccupiedPorts < module.getISCSICount().intValue();
	}
	
	/**
	 * True as soon as any iSCSI port has the iSCSI role.
	 */
	public static boolean isSystemHasiScasiPorts( SystemState system ) {
		for (XIVAbstractObject port : ObjectsManager.getInstance().getObjectsByType( system, ObjectsManager.ObjectType.ISCSI_PORT )) {
			if (((ISCSIPort)port).getRole().equals(ISCSIPort.ISCSIRole.iSCSI)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True when at least one module passes isModuleHasFreeiScsiPorts. Each module check scans all
	 * IP interfaces again.
	 */
	public static boolean isSystemHasFreeiScasiPorts( SystemState system ) {
		for (XIVAbstractObject module : ObjectsManager.getInstance().getObjectsByType( system, ObjectsManager.ObjectType.MODULE )) {
			if (isModuleHasFreeiScsiPorts(system, (Module)module)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * A negative tableColumn means the table is a plain list of Strings. Otherwise each row is a
	 * Vector, and the cell in that column is trimmed before the comparison; the identifier itself
	 * is not trimmed. A null table counts as unique, and any match gives false.
	 */
	public static boolean checkUniqueIdentifier(Vector tableToCheck, String identifier, int tableColumn) {
		if (tableToCheck == null) { return true; }
		
		for(int i = 0; i < tableToCheck.size(); i++) {
			if (tableColumn < 0) {
				if (((String)tableToCheck.get(i)).equals(identifier)) { return false; }
			}
			else {
				String tableValue = ((String)((Vector)tableToCheck.get(i)).get(tableColumn)).trim();
				
				if (tableValue.equals(identifier)) { return false; }
			}
					
		}
		
		return true;		
	}
	
	/**
	 * Uses the current system.
	 */
	public static boolean checkUniqueName( ObjectsManager.ObjectType type, String uniqueName ) {
		return checkUniqueName( XIVState.getCurrentSystem(), type, uniqueName );
	}
	
	/**
	 * The name is unique when ObjectsManager finds no object of the type with that name.
	 */
	public static boolean checkUniqueName(SystemState system, ObjectsManager.ObjectType type, String uniqueName) {
		return !ObjectsManager.isObjectWithNameExist( system, type, uniqueName );
	}
	
	/**
	 * The id is unique when no object of the type has that unique id.
	 */
	public static boolean checkUniqueIdentifier(SystemState system, ObjectsManager.ObjectType type, String uniqueId) {
		return ObjectsManager.getInstance().getObjectByUniqueId( system, type, uniqueId ) == null; 
	}
	
	/**
	 * A filter that lets every object through, used when checkUniqueParameter gets no filter.
	 */
	private final static class NoFilter implements ObjectsFilter
	{

		@Override
		public boolean doesObjectMatchCriteria( XIVAbstractObject obj, Object searchVal )
		{
			return true;
		}
		
	}
		
	/**
	 * Checks every object of the type.
	 */
	public static boolean checkUniqueParameter( SystemState system, ObjectsManager.ObjectType type, final Object uniqueParam, final ParameterGetter getter )
	{
		return checkUniqueParameter( system, type, uniqueParam, getter, NO_FILTER );
	}
	
	/**
	 * Wraps the caller's filter. An object that passes it is compared with uniqueParam through
	 * getter: by equals when both values are non-null, and by identity otherwise, so two nulls
	 * count as a match. The parameter is unique when ObjectsManager finds no object matching the
	 * combined filter.
	 */
	public static boolean checkUniqueParameter( SystemState system, ObjectsManager.ObjectType type, final Object uniqueParam, 
																					 final ParameterGetter getter, final ObjectsFilter filter )
	{
		final ObjectsFilter outterFilter = new ObjectsFilter() {

			@Override
			public boolean doesObjectMatchCriteria( XIVAbstractObject obj, Object searchVal )
			{
				if ( filter.doesObjectMatchCriteria( obj, searchVal ) ) {
					// The search of the outter filter is irrelevant, thus we use null instead of its search parameter.
					Object objectParam = getter.getParameter( obj );
					return objectParam != null && uniqueParam != null ? objectParam.equals( uniqueParam ) : objectParam == uniqueParam;
				}
				
				return false;
			}
			
		};
		
		return ObjectsManager.getInstance().getObjectByFilter( system, type, null, outterFilter ) == null;
	}
	
	/**
	 * True when any row's tableColumn Integer equals value. Each row must be a Vector with an
	 * Integer in that column.
	 */
	public static boolean isExistsInTable(Vector tableToCheck, int value, int tableColumn) {
		log.debug("unclear table size? " + tableToCheck.size());
		for(int i = 0; i < tableToCheck.size(); ++i) {
			int tableValue = ((Integer)((Vector)tableToCheck.get(i)).get(tableColumn)).intValue();
			if ( tableValue == value) { return true; }
		}
		
		return false;
	}
	
	/**
	 * The pair is unique unless a single row matches both trimmed cells at once; a row that
	 * matches only one column does not count.
	 */
	public static boolean checkUniqueDoubleIdentifier(Vector tableToCheck, String id1, int co1, String id2, int co2) {	
		for(int i = 0; i < tableToCheck.size(); i++) {
			String val1 = ((String)((Vector)tableToCheck.get(i)).get(co1)).trim();
			String val2 = ((String)((Vector)tableToCheck.get(i)).get(co2)).trim();
			log.debug("id1 = " + id1 + ", id2 = " + id2 + ", val1 = " + val1 + ", val2 = " + val2);
			if (val1.equals(id1) && val2.equals(id2)) { return false; }
		}
		
		return true;			
	}
	
	/**
	 * Finds the first row whose indexColumn holds indexValue and renders its nameColumn cell. A
	 * Double is truncated to int, so 3.7 gives "3"; an Integer is printed; anything else is cast
	 * to String. No match, or any NullPointerException such as from a null table or a null cell,
	 * gives an empty string.
	 */
	public static String getNameFromIndex(Vector tableToCheck, int indexColumn, int indexValue, int nameColumn)
	{
		try {
			for(int i = 0; i < tableToCheck.size(); i++) {
				Vector oneRow = (Vector)tableToCheck.get(i);	
				if (((Integer)oneRow.get(indexColumn)).intValue() == indexValue) {
					if (oneRow.get(nameColumn).getClass() == Double.class) {
						return ((Double)oneRow.get(nameColumn)).intValue() + "";
					}
					else if (oneRow.get(nameColumn).getClass() == Integer.class) {
						return ((Integer)oneRow.get(nameColumn)).intValue() + "";
					}
					else {
						return (String)oneRow.get(nameColumn);
					}
				}
			}
			
			return "";
		} catch (NullPointerException npe) {
			return "";
		}
	}
	
	
	/**
	 * Reverse lookup: the first row whose trimmed nameColumn String equals nameValue returns its
	 * indexColumn Integer. The result is -1 when there is no match or a NullPointerException
	 * occurs.
	 */
	public static int getIndexFromName(Vector tableToCheck, int nameColumn, String nameValue, int indexColumn)
	{
		try {
			for(int i = 0; i < tableToCheck.size(); i++) {
				Vector oneRow = (Vector)tableToCheck.get(i);
				if (((String)oneRow.get(nameColumn)).trim().equals(nameValue)) { return ((Integer)oneRow.get(indexColumn)).intValue(); }
			}
			
			return -1;
		} catch (NullPointerException npe) {
			return -1;
		}
	}
	
	
	/**
	 * The first row whose trimmed keyColumn equals keyValue returns its valueColumn String,
	 * untrimmed. The result is "" when there is no match or a NullPointerException occurs.
	 */
	public static String getNameFromName(Vector tableToCheck, int keyColumn, String keyValue, int valueColumn)
	{
		try {
			for(int i = 0; i < tableToCheck.size(); i++) {
				Vector oneRow = (Vector)tableToCheck.get(i);
				if (((String)oneRow.get(keyColumn)).trim().equals(keyValue)) { return (String)oneRow.get(valueColumn); }
			}
			
			return "";
		} catch (NullPointerException npe) {
			return "";
		}
	}
	
	
	/**
	 * Compares the cell's toString without trimming, unlike the lookups above. Returns null when
	 * there is no match or a NullPointerException occurs.
	 */
	@Deprecated
	public static Vector getObjectFromName(Vector tableToCheck, int nameColumn, String nameValue)
	{
		try {
			for(int i = 0; i < tableToCheck.size(); i++) {
				Vector oneRow = (Vector)tableToCheck.get(i);
			
				if (oneRow.get(nameColumn).toString().equals(nameValue)) { return oneRow; }
			}
			
			return null;
		} catch (NullPointerException npe) {
			return null;
		}
	}
	
	/**
	 * Every element must be an XIVLogicalObject; the first with an equal name is returned. The
	 * result is null when none matches, or when the collection or a name is null.
	 */
	public static XIVAbstractObject getXIVObjectFromName(Collection<XIVAbstractObject> collectionToCheck, String nameValue)
	{
		try {
			for( XIVAbstractObject xivAbstractObject : collectionToCheck ) {
				if ( ((XIVLogicalObject)xivAbstractObject).getName().equals( nameValue )) { 
					return xivAbstractObject; 
				}
			}
			
			return null;
		} catch (NullPointerException npe) {
			return null;
		}
	}
	
	
	/**
	 * Returns the whole row whose indexColumn Integer equals indexValue, or null.
	 */
	public static Vector getObjectFromIndex(Vector tableToCheck, int indexColumn, int indexValue)
	{
		try {
			for(int i = 0; i < tableToCheck.size(); i++) {
				Vector oneRow = (Vector)tableToCheck.get(i);
			
				if (((Integer)oneRow.get(indexColumn)).intValue() == indexValue) { return oneRow; }
			}
			
			return null;
		} catch (NullPointerException npe) {
			return null;
		}
	}
	
	
	/**
	 * 63 is the default name length limit. openRenameDialog and openNameDialog use the same value.
	 */
	public static boolean isNameTooLong(String name) {
		return isNameTooLong(name, 63);
	}

	public static boolean isNameTooLong(String name, int maxLength) {
		return isNameTooLong(name, maxLength, 0);
	}
	
	/**
	 * extensionLength reserves room for text appended to the name later. For example, a 60-char
	 * name with extensionLength 4 counts as 64, which exceeds 63.
	 */
	public static boolean isNameTooLong(String name, int maxLength, int extensionLength) {
		return name.length() + extensionLength > maxLength;
	}
	
	public static boolean isNameTooLong(char name[], int maxLength) {
		return name.length > maxLength;
	}
	
	/**
	 * True only when the name is shorter than minLength; a name of exactly that length passes.
	 */
	public static boolean isNameTooShort(char name[], int minLength) {
		return name.length < minLength;
	}
	
	public static boolean isNameTooShort(String name, int minLength) {
		return name.length() < minLength;
	}
	
	
	/**
	 * Each element pairs a map index (an Integer at 0) with that map's LUN rows (a Vector at 1).
	 * The rows of the first matching map are returned, or an empty Vector when none matches.
	 */
	public static Vector getLUNMapsFromIndex(Vector lunsMaps, int mapIndex)
	{
		for (Object lunMapObj : lunsMaps) {
			Vector lunMap = (Vector)lunMapObj;
					
			int curMapIndex = ((Integer)lunMap.get(0)).intValue();
			
			if (curMapIndex == mapIndex) { return (Vector)lunMap.get(1); }
		}
		
		return new Vector();
	}
	
	
	/**
	 * A TreeSet removes duplicate names and yields them in natural String order.
	 */
	public static String[] getUserGroups(SystemState system) {
		TreeSet<String> userGroups = new TreeSet<String>();
		
		for (XIVAbstractObject userGroup : ObjectsManager.getInstance().getObjectsByType( system, ObjectsManager.ObjectType.USER_GROUP )) {
			userGroups.add( ((UserGroup)userGroup).getName() );
		}
		
		return userGroups.toArray( new String[userGroups.size()]);
	}
	
	/**
	 * Counts the users of each user group, keyed by the group's unique id as resolved from each
	 * user's group name; users whose group does not resolve are skipped. A group is offered when
	 * its count plus numberOfUsersToAdd stays within the system's maximum users per group: with a
	 * maximum of 8, a group of 7 can take 1 more user but not 2. Names come in ObjectsManager's
	 * order and are not sorted.
	 */
	public static String[] getAvailableUserGroupsNames( SystemState system, int numberOfUsersToAdd ) {
		ArrayList<String> userGroups = new ArrayList<String>();
		HashMap<String, Integer> userGroupsChildsCounter = new HashMap<String, Integer>();

		for (XIVAbstractObject user : ObjectsManager.getInstance().getObjectsByType( system, ObjectsManager.ObjectType.USER )) {
			
			String userGroupUniqueId = UserUtils.getUserGroupUniqueIdByName( system, ((User) user).getGroup() );
			if ( userGroupUniqueId == null ) continue; 
			
			// A missing key starts at 0, so the increment below counts the group's first user.
			if ( !userGroupsChildsCounter.containsKey( userGroupUniqueId )) {
				userGroupsChildsCounter.put( userGroupUniqueId, 0 );
			}

			userGroupsChildsCounter.put(userGroupUniqueId, userGroupsChildsCounter.get(userGroupUniqueId) + 1);
		}
		
		for (XIVAbstractObject ug : ObjectsManager.getInstance().getObjectsByType( system, ObjectsManager.ObjectType.USER_GROUP )) {
			
			Integer userGroupChilds = userGroupsChildsCounter.get(ug.getUniqueId());
			int currentChildsCount = userGroupChilds != null ? userGroupChilds : 0;

			if (currentChildsCount + numberOfUsersToAdd <= XIVState.getSystemDefs( system ).getMaxUsersInGroup().intValue()) {
				userGroups.add(((UserGroup) ug).getName());
			}
		}
		
		return userGroups.toArray(new String[userGroups.size()]);
	}
	
	/**
	 * Returns the position of groupName in the array, or -1.
	 */
	private static int findIndexFromName(String groupName, String userGroupsNames[]) {
		for (int i = 0; i < userGroupsNames.length; ++i) {
			if (userGroupsNames[i].equals(groupName)) { return i; }
		}
		
		return -1;
	}
	
	
	/**
	 * selectedDomain picks the filter. null keeps users in the global scope, "*" keeps users for
	 * which isInAllDomains(false) holds, a name without commas keeps users in that domain, and a
	 * comma-separated list keeps users in all the listed domains. Non-matching users are removed
	 * through the iterator of the collection from getObjectsByType, and the remaining names are
	 * sorted.
	 */
	public static String[] getUsers(SystemState system, String selectedDomain) {
		int i = 0;
		boolean allDomains = "*".equals( selectedDomain );
		boolean noDoamin = selectedDomain == null;
		boolean specificDomain = !allDomains && !noDoamin && !selectedDomain.contains( "," );
		boolean specificDomains = !allDomains && !noDoamin && !specificDomain;
		
		Collection<XIVAbstractObject> objectsByType = ObjectsManager.getInstance().getObjectsByType( system, ObjectsManager.ObjectType.USER );
		for ( Iterator<XIVAbstractObject> usersIt = objectsByType.iterator(); usersIt.hasNext(); ) {
			User user = (User)usersIt.next();
			boolean includeUser = ( noDoamin && user.isInGlobal() ) || ( allDomains && user.isInAllDomains( false ) ) || 
			                      ( specificDomain && user.isInDomain( selectedDomain ) ||
							    	( specificDomains && user.isInAllDomains( selectedDomain ) ) );
			if ( !includeUser ) usersIt.remove();
		}
		
		String users[] = new String[objectsByType.size()];
		for (XIVAbstractObject user : objectsByType) {
			String userName = ((User)user).getName();
			users[i++] = userName;
		}
		
		Arrays.sort( users );
		
		return users;
	}
	
	/**
	 * Looks the user up by name and returns its e-mail; the user must exist, or the dereference
	 * fails.
	 */
	public static String getUserAddress(SystemState system, String userName) {
		return ( (User) ObjectsManager.getInstance().getObjectByName( system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.USER, userName ) ).getEmail();
	}
	
	public static String getUserPhone(SystemState system, String userName) {
		return ( (User) ObjectsManager.getInstance().getObjectByName( system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.USER, userName ) ).getDisplayPhone();
	}
	
	
	/**
	 * Keeps volumes whose master id is "0", optionally only those in poolName, that are not
	 * already the local side of a volume mirror or of a data migration. Names are joined with
	 * commas and split back, and the result is sorted.
	 */
	public static String[] getVolumesForRemoteOperations( SystemState system, String poolName) {
		String volumes = "";
		
		for( XIVAbstractObject oneVolume : ObjectsManager.getInstance().getObjectsByType( system, ObjectsManager.ObjectType.VOLUME ) ) {      	
			Volume theVolume = (Volume)oneVolume;
			if (!theVolume.getMasterId().equals("0")) { continue; }
			if ((poolName != null) && !(theVolume.getPoolName().equals(poolName))) { continue; }
			
			String volumeName = theVolume.getName();
			
			if (isVolMirrorNameExist( system, volumeName ) || isVolDMNameExist( system, volumeName ) ) { continue; }
			
			volumes += volumeName + ",";
		}
		
		// No comma means no volume was added. Splitting an empty string would instead give one
		// empty entry.
		if (volumes.toString().indexOf(",") == -1) { return new String[0]; }
		
		String volumesArray[] = volumes.split(",");
		Arrays.sort( volumesArray );
		return volumesArray;
	}


	/**
	 * True when some data migration's local name equals the volume name.
	 */
	private static boolean isVolDMNameExist( SystemState system, final String volumeName ) {
		return !StorageFunctions.checkUniqueParameter( system, ObjectsManager.ObjectType.DATA_MIGRATION, volumeName, new ParameterGetter() {

			@Override
			public Object getParameter( XIVAbstractObject obj )
			{
				return ((DataMigration)obj).getLocalName();
			}
		});
	}


	/**
	 * True when a mirror of object type VOLUME has that local name. Mirrors of other object types
	 * are filtered out before the comparison.
	 */
	private static boolean isVolMirrorNameExist( SystemState system, final String volumeName )
	{
		return !StorageFunctions.checkUniqueParameter( system, ObjectsManager.ObjectType.MIRROR, volumeName, new ParameterGetter() {

			@Override
			public Object getParameter( XIVAbstractObject obj )
			{
				return ((Mirror)obj).getLocalName();
			}
		
		}, new ObjectsFilter() {

			@Override
			public boolean doesObjectMatchCriteria( XIVAbstractObject obj, Object searchVal )
			{
				return ((Mirror)obj).getObjectType().equals( Mirror.MirrorObjectType.VOLUME );
			}
		});
	}
	
	
	/**
	 * Returns the names of the pool's consistency groups, except ignoreCG, sorted.
	 */
	public static String[] getCGsFromPool( SystemState system, String pool, String ignoreCG ) {
		Collection<XIVAbstractObject> cgs = getCGsOfPool( system, pool, ignoreCG );

		String[] names = new String[cgs.size()];
		int i = 0;
		
		for( XIVAbstractObject oneCG : cgs ) {
			names[i++] = ((ConsistencyGroup)oneCG).getName();
		}
		
		Arrays.sort( names );
		
		return names;
	}


	/**
	 * Builds a consolidated filter on pool equal to the given pool. When ignoreCG is given, a
	 * second condition, name not equal to ignoreCG, is joined with AndFilterDescriptor.
	 */
	private static Collection<XIVAbstractObject> getCGsOfPool( SystemState system, String pool, String ignoreCG )
	{
		IFilterDescriptor filter = new FieldFilterDescriptor( "pool", pool, CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING );
		if (ignoreCG != null) {
			FieldFilterDescriptor ignoreCGFilter = new FieldFilterDescriptor( "name", ignoreCG, CommonTypes.PREDICATE_TYPE.NOT_EQUALS_AS_STRING );
			filter = new AndFilterDescriptor( filter, ignoreCGFilter );
		}
		
		return ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute( system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.CONSISTENCY_GROUP, filter );
	}
	
	/**
	 * Each CG of the pool becomes a list entry, disabled with a tooltip when it cannot take the
	 * volumes. The room check runs first. Only a CG with room is then tested for mirroring, and a
	 * mirrored CG is allowed only if every volume has a matching mirror. A CG that fails the room
	 * check keeps the maximum-volumes tooltip.
	 */
	public static XIVListString[] getCGsForVolumesAddition( SystemState system, String pool, String ignoreCG, List<XIVAbstractObject> volumes ) {
		Collection<XIVAbstractObject> cgs = getCGsOfPool( system, pool, ignoreCG );

		XIVListString[] names = new XIVListString[cgs.size()];
		int i = 0;
		
		for( XIVAbstractObject oneCG : cgs ) {
			ConsistencyGroup cg = (ConsistencyGroup)oneCG;
			
			String cgName = cg.getName();
			boolean isEnabled = ConsistencyGroupUtil.isCGHasEnoughRoom( cg, volumes.size() );
			String tooltip = isEnabled ? null : XIVProperties.getInstance().getMessageProperty( "VOLUME_CG_MAX_ALOWED", XIVState.getSystemDefs( system ).getMaxVolsInCG() );
			
			boolean cgHasMirror = ConsistencyGroupUtil.isCGHasMirror( system, cg );
			if ( isEnabled ) {
				isEnabled = ! cgHasMirror || cgHasMirror && SnapshotsUtil.areAllVolsHaveMatchingMirrors( volumes );
				tooltip = isEnabled ? null : XIVProperties.getInstance().getMessageProperty( "VOLUME_CG_MIRROR_INVALID" );
			}
			
			names[i++] = new XIVListString(cgName, isEnabled, tooltip);
		}
		
		// Sorted by XIVListString's natural order.
		Arrays.sort( names );
		
		return names;
	}
	
	/**
	 * Returns the targets defined for data migration.
	 */
	public static Collection<Target> getTargetsForDM(SystemState system) {
		return getTargets(true, false, system);
	}
	
	/**
	 * Returns the mirroring targets usable for asynchronous mirroring.
	 */
	public static Collection<Target> getTargetsForAsyncMirroring(SystemState system) {
		return getTargets(false, true, system);
	}
	
	/**
	 * Returns all mirroring targets.
	 */
	public static Collection<Target> getTargetsForMirroring(SystemState system) {
		return getTargets(false, false, system);
	}
	
	/**
	 * Falls back to the current system when none is given, and returns an empty list when there is
	 * still none or it has no targets. Data migration targets are chosen when isForDM is set;
	 * otherwise mirroring targets. For async, a target is kept when the system named like it is
	 * unknown, disconnected or supports version 10.2, so only a connected system known to lack
	 * that version is dropped. The result is sorted by name.
	 */
	private static Collection<Target> getTargets(boolean isForDM, boolean isForAsync, SystemState currentSystem) {
		List<Target> targetsResult = new ArrayList<>();
		if ( currentSystem == null ){
			currentSystem = XIVState.getCurrentSystem();
		}
		if ( currentSystem == null ) {
			return targetsResult;
		}
		Collection<XIVAbstractObject> targets = ObjectsManager.getInstance().getObjectsByType( currentSystem, ObjectsManager.ObjectType.TARGET );
		if ( Util.isEmpty( targets ) ) {
			return targetsResult;
		}

		for ( XIVAbstractObject targetObject : targets ) {
			Target oneTarget = (Target)targetObject;
			if ( isForDM && oneTarget.isDataMigration() ) {
				targetsResult.add( oneTarget );
			}
			else if ( ! isForDM && oneTarget.isMirroring() ) {
				if (!isForAsync) {
					targetsResult.add( oneTarget );
				}
				else {
					// The target's name is used as a system name to find the remote system.
					SystemState system = SystemsManager.getInstance().getSystem( null, oneTarget.getName());
					if ( system == null || !system.isConnected() || system.isSupportingVersion(SystemState.Version.Version_10_2) ) {
						targetsResult.add( oneTarget );
					}
				}
			}
		}

		Collections.sort( targetsResult, new Comparator<Target>() {

			@Override
			public int compare( Target o1, Target o2 )
			{
				return o1.getName().compareTo( o2.getName() );
			}
			
		});
		
		return targetsResult;
	}
	
	/**
	 * Counts the target ports whose target_name equals targetName, through a consolidated filter.
	 */
	public static int getTargetPortsCount(String targetName, SystemState currentSystem) {
		Collection<XIVAbstractObject> targetPorts = ConsolidatedObjectsManager.getInstance().getObjectsByFilterAttribute( currentSystem, CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET_PORT, targetName, "target_name", CommonTypes.PREDICATE_TYPE.EQUALS_AS_STRING );
		return targetPorts.size();
	}
	
	/**
	 * Returns the machine names of the systems offered as new targets, sorted.
	 */
	public static List<String> getTargetNamesForCurrentSystem(SystemState currentSystem) {
		Set<SystemState> connectedSystems = getTargetSystemsForCurrentSystem( currentSystem );
		
		List<String> targetNames = new ArrayList<String>();
		for ( SystemState oneSystem : connectedSystems ) {
			targetNames.add( oneSystem.getMachineName() );
		}
		Collections.sort( targetNames );
		
		return targetNames;
	}
	
	/**
	 * Starts from the connected systems, drops the current one, then drops any whose machine name
	 * is already a target name on the current system. Targets are read only when the current
	 * system has cached data; otherwise no names are excluded. The set returned by
	 * getConnectedSystems is edited in place and returned.
	 */
	public static Set<SystemState> getTargetSystemsForCurrentSystem(SystemState currentSystem) {
		Set<SystemState> connectedSystems = SystemsManager.getInstance().getConnectedSystems();
		connectedSystems.remove(currentSystem);
		
		StringBuffer alreadyUsedTargetsFilter = new StringBuffer();
		for ( SystemState oneSystem : connectedSystems ) {
			alreadyUsedTargetsFilter.append( oneSystem.getMachineName() ).append( "," );
		}
		
		Set<String> usedNameSet = new HashSet<>();
		
		Collection<XIVAbstractObject> targets = null;
		if (currentSystem.isCachedDataAvailable()) {
			targets = ObjectsManager.getInstance().getObjectsByType( currentSystem, ObjectsManager.ObjectType.TARGET );
		}
		else {
			targets = new ArrayList<>(1);
		}
		for (XIVAbstractObject target : targets) {
			usedNameSet.add(((Target) target).getName());
		}
		
		for (Iterator<SystemState> iterator = connectedSystems.iterator(); iterator.hasNext();) {
			SystemState oneSystem = iterator.next();
			if (usedNameSet.contains(oneSystem.getMachineName())) {
				iterator.remove();
			}
		}
		
		return connectedSystems;
	}
	
	/**
	 * Returns the cluster names except ignoredCluster, sorted. With withNone, VALUE_NONE_G is
	 * placed first after sorting so it stays at index 0: clusters B and A give [none, A, B].
	 */
	public static String[] getClusters( SystemState system, String ignoredCluster, boolean withNone ) {
		ArrayList<String> clusters = new ArrayList<String>();
		
		for (Object cluster : ObjectsManager.getInstance().getObjectsByType( system, ObjectsManager.ObjectType.CLUSTER )) {
			if  (! ((Cluster)cluster).getName().equals(ignoredCluster)) {
				clusters.add(((Cluster)cluster).getName());
			}
		}
		
		String clustersArray[] = new String[clusters.size()];
		clusters.toArray(clustersArray);
		
		Arrays.sort( clustersArray );
		
		if ( ! withNone ) return clustersArray;

		String clustersWithNone[] = new String[clustersArray.length + 1];
		clustersWithNone[0] = Constants.VALUE_NONE_G;
		for ( int i = 1 ; i < clustersWithNone.length ; i++ ) {
			clustersWithNone[i] = clustersArray[i-1];
		}		
		
		return clustersWithNone;
	}
	

	/**
	 * A rule alerts when its snooze and escalation times add up to more than 0.
	 */
	public static boolean isAlerting(Rule oneRule) {
		int ruleSnoozeTime = oneRule.getSnoozeTime();
        int ruleEscalationTime = oneRule.getEscalationTime();
        
        return ruleSnoozeTime + ruleEscalationTime > 0;
	}
	
	
	/**
	 * Domain filtering follows the same four cases as getUsers. The string starts from " ,", so
	 * the split always yields a blank " " entry, which sorts ahead of any name beginning with a
	 * printable char above space. onlyAlertingRules keeps only the rules that pass isAlerting.
	 */
	public static String[] getRules( SystemState system, boolean onlyAlertingRules, String selectedDomains ) {
		String rules = " ,";
		boolean allDomains = "*".equals( selectedDomains );
		boolean noDoamin = selectedDomains == null;
		boolean specificDomain = !allDomains && !noDoamin && !selectedDomains.contains( "," );
		boolean specificDomains = !allDomains && !noDoamin && !specificDomain;
		
		for ( Object oneRule : ObjectsManager.getInstance().getObjectsByType( system, ObjectsManager.ObjectType.RULE ) ) {
			Rule rule = (Rule)oneRule;
			String ruleName = rule.getName();
			boolean includeRule = ( noDoamin && rule.isInGlobal() ) || ( allDomains && rule.isInAllDomains( false ) ) || 
	                      ( specificDomain && rule.isInDomain( selectedDomains ) ||
					    	( specificDomains && rule.isInAllDomains( selectedDomains ) ) );
			if ( !includeRule ) continue;

			if ( onlyAlertingRules ) {
				if ( isAlerting( rule ) ) rules += ruleName + ",";
			} else {
				rules += ruleName + ",";
			}
		}
		
		String rulesArray[] = rules.split(",");
		Arrays.sort( rulesArray );
		return rulesArray;
	}
	
	/**
	 * Builds five priority entries so that each list index equals its priority. Entry 0 is the
	 * golden snapshot priority: it is enabled only when includeGoldenSnapshotPriority is set, and
	 * otherwise carries SNAPSHOT_UNSUPPORTED as its tooltip. Entry 1 is labeled Last, entry 4
	 * First, and entries 2 and 3 are bare numbers. openSelectPriorityDialog relies on this
	 * index-equals-priority rule for both the preselection and the result.
	 */
	public static XIVListString[] getPriorities(boolean includeGoldenSnapshotPriority) {
		XIVListString[] fp = new XIVListString[5];
		
		for (int i = 0; i < 5; ++i) {
			if (i == 0) {
				fp[i] = new XIVListString(i + " - Golden snapshot" ,includeGoldenSnapshotPriority,
											includeGoldenSnapshotPriority ? null : Constants.SNAPSHOT_UNSUPPORTED);
			} else if (i == 1) {
				fp[i] = new XIVListString(i + " - Last");
			} else if (i == 4) {
				fp[i] = new XIVListString(i + " - First");
			} else {
				fp[i] = new XIVListString("" + i);
			}
		}
		
		return fp;
	}
	
    
	
	/**
	 * Linear membership test.
	 */
	public static boolean isIndexInList(int index, int[] list) {
		for (int i = 0; i < list.length; ++i) {
			if (list[i] == index) { return true; }
		}
		
		return false;
	}
	
	
	/**
	 * Reads the String cell at column for every row and sorts the results. A null table gives an
	 * empty array.
	 */
	@Deprecated
	public static String[] getNamesFromTableAsStringArray(Vector table, int column) {
		if (table == null) { return new String[0]; }
		
		String[] names = new String[table.size()];
		
		for (int i = 0; i < table.size(); ++i) {
			names[i] = (String)((Vector)table.get(i)).get(column);
		}
		Arrays.sort( names );
		return names;
	}
	
	/**
	 * Keeps rows whose filterColumn equals filter and, when ignoreValue is given, whose
	 * ignoreColumn differs from it. The chosen column's Strings are returned sorted. Cells are
	 * compared untrimmed.
	 */
	public static String[] getFilteredNamesFromTableAsStringArray(Vector table, int column, int filterColumn, String filter, int ignoreColumn, String ignoreValue) {
		Vector<String> names = new Vector<String>();
		
		for (int i = 0; i < table.size(); ++i) {
			Vector object = (Vector)table.get(i);
			if (((String)object.get(filterColumn)).equals(filter)) {			
				if ((ignoreValue == null) || (!((String)object.get(ignoreColumn)).equals(ignoreValue))) {				
					names.add((String)object.get(column));
				}
			}
		}
		
		String[] sortedNames = new String[names.size()];
		names.toArray(sortedNames);
		Arrays.sort( sortedNames );
		return sortedNames;
	}
	
	/**
	 * Passes no ignore value, so column 0 is never read as the ignore column.
	 */
	public static String[] getFilteredNamesFromTableAsStringArray(Vector table, int column, int filterColumn, String filter) {
		return getFilteredNamesFromTableAsStringArray(table, column, filterColumn, filter, 0, null);  
	}
	
	/**
	 * Collects interface ids of the current system for the modules that have FC ports in the
	 * current hardware generation. Each module number is turned into a 0-based index, interfaces
	 * whose id is -1 are skipped, and the rest are kept only when NodeStatus.NODE_STATUS shows
	 * "OK" for their status. The ids are joined with commas and split, so when none qualifies the
	 * result is a one-element array holding an empty string.
	 */
	public static String [] getInterfaces(){
		String interfaces = "";
		
		int howManyInterfaces = MachineTree.getFcPortModules(FeatureSupport.Feature.Gen3OrSDS.isSupported()).length;
		for (int moduleIndex = 0; moduleIndex < howManyInterfaces; ++moduleIndex) {
			log.debug("moduleIndex = " + moduleIndex);
			int indexPhaseBased = MachineTree.getFcPortModules(FeatureSupport.Feature.Gen3OrSDS.isSupported())[moduleIndex] - 1;
			int interfaceID = XIVState.getCurrentSystem().getMachineTree().getInterface(indexPhaseBased).getID();
			log.debug("interfaceID = " + interfaceID);
			if (interfaceID != -1) {
				int interfaceStatus = XIVState.getCurrentSystem().getMachineTree().getInterfaceStatus(indexPhaseBased);
				log.debug("interfaceStatus = " + interfaceStatus);
				if (NodeStatus.NODE_STATUS[interfaceStatus] == "OK") {
					interfaces += interfaceID + ","; 
				}
			}
		}
		
		return interfaces.split(",");
	}
	
	/**
	 * The search starts at index 2, so entries 0 and 1 are never matched. A miss gives 1.
	 */
	public static int getSelectedIndex(String maps[], String map) {
		for (int i = 2; i < maps.length; ++i) {
			if (maps[i].equals(map)) { return i; }
		}
		
		return 1;
	}
	
	/**
	 * The table's model must be an XIVTableSorter, which maps a view row to its model row.
	 */
	public static int getViewToModelIndex( JTable table, int viewIndex ) {
		return ((XIVTableSorter)table.getModel()).modelIndex( viewIndex );
	}
	
	public static int getModelToViewIndex( JTable table, int modelIndex )	{
		return ((XIVTableSorter)table.getModel()).viewIndex( modelIndex );
	}
	
	/**
	 * Converts each view row in turn. A null array stays null, and an empty array gives an empty
	 * array.
	 */
	public static int[] getViewToModelIndex( JTable table, int viewIndexes[] ) {
		if ( viewIndexes == null ) return null;
		if ( viewIndexes.length == 0 ) return new int[0];
		
		int modelIndexes[] = new int[viewIndexes.length];
		
		for ( int i = 0 ; i < modelIndexes.length ; ++i ) {
			modelIndexes[i] = getViewToModelIndex( table, viewIndexes[i] );
		}
		
		return modelIndexes;
	}
	
	
	/**
	 * Sets sorting status 0 on every column of the XIVTableSorter model.
	 */
	public static void cancelSortingOnTable( JTable table ) {
		int numOfColumns = table.getColumnCount();
		for (int i = 0; i < numOfColumns; ++i) {
			((XIVTableSorter)table.getModel()).setSortingStatus(i, 0);
		}
	}
	
	
	/**
	 * Reads the properties pre0, pre1 and so on until the first missing one; each holds two
	 * integers separated by a comma, giving one pair per column. For example, with pre0 = "2,1"
	 * and pre1 missing, the counter stops at 1 and the result is {{2, 1}}. A gap in the numbering
	 * ends the list early.
	 */
	public static int[][] getSortingState(String pre) {
		int columnCounter = -1;
		String oneColumn;
		while ((oneColumn = XIVProperties.getInstance().getProperty(pre + ++columnCounter)) != null) ;
		
		int sortingState[][] = new int[columnCounter][2];
		
		for (int i = 0; i < columnCounter; ++i) {
			oneColumn = XIVProperties.getInstance().getProperty(pre + i);
			sortingState[i][0] = Integer.parseInt(oneColumn.substring(0, oneColumn.indexOf(",")));
			sortingState[i][1] = Integer.parseInt(oneColumn.substring(1 + oneColumn.indexOf(",")));
		}
		
		return sortingState;
	}
	
	
	/**
	 * Parses a single "a,b" property into a two-int array. A missing property gives an empty
	 * array.
	 */
	public static int[] getGroupSortingState(String pre) {
		int sortingState[] = new int[0];
		
		String oneColumn = XIVProperties.getInstance().getProperty(pre);
		
		if (oneColumn != null) {
			sortingState = new int[2];
			sortingState[0] = Integer.parseInt(oneColumn.substring(0, oneColumn.indexOf(",")));
			sortingState[1] = Integer.parseInt(oneColumn.substring(1 + oneColumn.indexOf(",")));
		}
		
		return sortingState;
	}
	
	
	/**
	 * Sorts the rows in place by the String in column, ignoring case, over the inclusive range
	 * left..right, and returns the same object. The pivot value comes from the middle row. low
	 * moves right past smaller values and past equal ones left of middle, high moves left past
	 * larger values and past equal ones right of middle, and out-of-place pairs are swapped. The
	 * ranges left..low and low..right are then sorted recursively, the second starting one row
	 * later when low never moved from left. table2D must be a Vector of Vector rows.
	 */
	public static Collection quickSortByColumn(Collection table2D, int column, int left, int right) {
	    int low = left; 
	    int high = right; 

	    if (low >= high) { return table2D; }

	    int middle = (low + high) / 2;
	    Object middleObj = ((Vector)((Vector)table2D).get(middle)).get(column);

	    while (low < high) {
	        while ((low < high) && ((((String)(((Vector)((Vector)table2D).get(low)).get(column))).compareToIgnoreCase((String)middleObj)) < 0) || ((low < middle) && (((String)(((Vector)((Vector)table2D).get(low)).get(column))).compareToIgnoreCase((String)middleObj) == 0))) { ++low; }

	        while (((low < high) && (((((String)(((Vector)((Vector)table2D).get(high)).get(column))).compareToIgnoreCase((String)middleObj)) > 0 ) || ((middle < high) && (((String)(((Vector)((Vector)table2D).get(high)).get(column))).compareToIgnoreCase((String)middleObj) == 0 ))))) { --high; }

	        if (low < high) { Collections.swap((Vector)table2D, low, high); }
	    }

	    StorageFunctions.quickSortByColumn(table2D, column, left, low);
	    StorageFunctions.quickSortByColumn(table2D, column, (low == left) ? ++low : low, right);

	    return table2D;
	} 
	
	/**
	 * Preselects the combo entry at priority, which works because getPriorities puts priority p at
	 * index p. The portal's modal flag is raised only while the dialog is shown, and the result is
	 * read after setVisible returns. A null return string gives -1; otherwise the chosen index is
	 * returned, which equals the priority.
	 */
	public static int openSelectPriorityDialog(int priority, String msg, boolean includeGoldenPriority) {
		
		XIVDialogParm parm = new XIVDialogParm();
		parm.setList(getPriorities(includeGoldenPriority));
		parm.setSelectedComboIndex(priority);
		
		XIVDialog pDialog = new XIVDialog(Constants.S_C_CHANGE_PRIORITY, msg, 2, 5, parm, "SNAPSHOT_PRIORITY_COMBO");
        pDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        XIVPortal.setModalDialogIsOpened(true);
        pDialog.setVisible(true);
        XIVPortal.setModalDialogIsOpened(false);

        int pIndex = -1;
        if (parm.getReturnString() != null) {
        	pIndex = parm.getReturnInt();
        }
        
        return pIndex;
	}
	
	
	/**
	 * Records the host or cluster on MappingLUNsXFrame before the switch, so the mapping frame of
	 * the owner system can find it.
	 */
	public static void goToMapping(XIVLogicalObject hostORcluster) {
		MappingLUNsXFrame.setHostOrCluster(hostORcluster);
		XIVPortal.switchToFrame(hostORcluster.getOwnerSystemState().getMachineName(), XIVLayout.MAP_LUNS_FRAME, new MappingLUNsXFrame.FrameParameter(hostORcluster));
	}

	/**
	 * Open Mapping LUNs frame, after it loads the data, select given volumes in the volume list.
	 * @param hostORcluster host or cluster to map.
	 * @param volumes volumes to select.
	 */
	public static void goToMapping( XIVLogicalObject hostORcluster, List<Volume> volumes ) {
		// The list is copied before the deferred call, so later changes to the caller's list do
		// not affect the selection.
		final List<Volume> volumesToSelect = new ArrayList<Volume>( volumes );

		goToMapping( hostORcluster );
		
		// invokeLater runs the selection after the events already queued on the Swing thread.
		SwingUtilities.invokeLater( new Runnable() {
			
			@Override
			public void run()
			{
				// Should be called in context of Swing thread.
				XIVDesktop.getInstance().getXMappingLUNsFrame().updateVolumesSelectionAfterLoad( volumesToSelect );
			}
		} );
	}
	
	
	/**
	 * Uses selectedRow as a direct position in the control vector. A null or empty vector gives
	 * null.
	 */
	public static TableRowControl getTreeTableControlRealRow(Vector treeTableControl, int selectedRow) {	
		if ((treeTableControl != null) && (treeTableControl.size() != 0)) {
			return (TableRowControl)treeTableControl.get(selectedRow);
		}
		else {
			return null;
		}
	}
	
	
	/**
	 * Scans in order for the control whose real index is selectedRow. Returns null when none
	 * matches or the vector is null.
	 */
	public static TableRowControl searchRowControl(Vector tableControl, int selectedRow) 	{
		if (tableControl == null) { return null; }
		
		for (int i = 0; i < tableControl.size(); ++i) {
			TableRowControl oneControl = (TableRowControl)tableControl.get(i);
	        if (oneControl.getRealIndex() == selectedRow) { return oneControl; }
		}
		return null;
	}
	
	
	/**
	 * Fills an array of numberOfGroups row positions, taking grand group rows first and, only when
	 * there are none, plain group rows. Unused slots stay 0, and numberOfGroups must be at least
	 * the number of matching rows.
	 */
	public static int [] getGroupElementsIndex(Vector treeTableControl, int numberOfGroups) {
		boolean noGrandFathers = true;
		int fatherIndex = 0;
		int fathersList[] = new int[numberOfGroups];		
		
		for (int i = 0; i < treeTableControl.size(); ++i) {
			if (((TreeTableRowControl)treeTableControl.get(i)).isGrandGroup()) {
				fathersList[fatherIndex++] = i;
				noGrandFathers = false;
			}
		}
		
		if (noGrandFathers) {
			fatherIndex = 0;
			for (int i = 0; i < treeTableControl.size(); ++i) {
	    		if (((TreeTableRowControl)treeTableControl.get(i)).isGroup()) {
	    			fathersList[fatherIndex++] = i;
	    		}
			}
		}
		
		return fathersList;
	}
	
	
	/**
	 * Builds the command, "new_name=", the quoted new name, a space, objName, the quoted old name
	 * and a trailing space, quoting through StorageUtil.addQuoteToName. For a volume this gives
	 * "vol_rename new_name=" + quoted new + " vol=" + quoted old + " ". objName carries its own
	 * leading text, so " access_group=" produces a double space.
	 */
	private static String getObjectRenameCommand( String command, String objName, String newName, String name ) {
		return command + "new_name=" + StorageUtil.addQuoteToName(newName) + " " + objName + StorageUtil.addQuoteToName(name) + " ";
	}
	
	
	/**
	 * Builds the command followed by objName and the quoted group name, then ldap_role with the
	 * quoted role, then access_all=yes or access_all=no.
	 */
	private static String getUserGroupUpdateCommand( String command, String objName, String name, String role, boolean accessAll ) {
		return command + 
			 objName + StorageUtil.addQuoteToName(name) + " " +
			 "ldap_role=" + StorageUtil.addQuoteToName(role) + " " +
			 "access_all=" + (accessAll ? "yes" : "no" );
	}
	
	public static String getIpAccessGroupRenameCommand(String newName, String name) {
		return getObjectRenameCommand("ip_access_group_rename ", " access_group=", newName, name);
	}
	
	public static String getPkiRenameCommand(String newName, String name) {
		return getObjectRenameCommand("pki_rename ", " name=", newName, name);
	}
	
	
	public static String getVolumeRenameCommand(String newName, String name) {
		return getObjectRenameCommand("vol_rename ", "vol=", newName, name);
	}
	
	public static String getHostRenameCommand(String newName, String name) {
		return getObjectRenameCommand("host_rename ", "host=", newName, name);
	}
	
	
	public static String getClusterRenameCommand(String newName, String name) {
		return getObjectRenameCommand("cluster_rename ", "cluster=", newName, name);
	}	
	
	
	public static String getIPInterfaceRenameCommand(String newName, String name) {
		return getObjectRenameCommand("ipinterface_rename ", "ipinterface=", newName, name);
	}
	
	
	public static String getMapRenameCommand(String newName, String name) {
		return getObjectRenameCommand("map_rename ", "map=", newName, name);
	}	
	
	public static String getUserRenameCommand(String newName, String name) {
		return getObjectRenameCommand("user_rename ", "user=", newName, name);
	}	
	

	public static String getUserGroupRenameCommand(String newName, String name) {
		return getObjectRenameCommand("user_group_rename ", "user_group=", newName, name);
	}	

	public static String getUserGroupUpdateCommand(String name, String role, boolean accessAll) {
		return getUserGroupUpdateCommand("user_group_update ", "user_group=", name, role, accessAll);
	}	

	public static String getSMTPGatewayRenameCommand(String newName, String name) {
		return getObjectRenameCommand("smtpgw_rename ", "smtpgw=", newName, name);
	}	
	
	public static String getSMSGatewayRenameCommand(String newName, String name) {
		return getObjectRenameCommand("smsgw_rename ", "smsgw=", newName, name);
	}	
	
	public static String getDestinationRenameCommand(String newName, String name) {
		return getObjectRenameCommand("dest_rename ", "dest=", newName, name);
	}	
	
	public static String getDestinationGroupRenameCommand(String newName, String name) {
		return getObjectRenameCommand("destgroup_rename ", "destgroup=", newName, name);
	}
	
	public static String getRuleRenameCommand(String newName, String name) {
		return getObjectRenameCommand("rule_rename ", "rule=", newName, name);
	}	
	
	public static String getTargetRenameCommand(String newName, String name) {
		return getObjectRenameCommand("target_rename ", "target=", newName, name);
	}
	
	public static String getCGRenameCommand(String newName, String name) {
		return getObjectRenameCommand("cg_rename ", "cg=", newName, name);
	}
	
	public static String getPoolRenameCommand(String newName, String name) {
		return getObjectRenameCommand("pool_rename ", "pool=", newName, name);
	}
	
	public static String getCloneSetRenameCommand(String newName, String name) {
		return getObjectRenameCommand(Constants.CG_CLONE_SET_RENAME[1], Constants.CLONE_SET_NAME[1], newName, name);
	}
	
	
	/**
	 * Looks up the map's name by index in the current system's LUN map table and links that map to
	 * the host. An unknown index yields an empty name from getNameFromIndex.
	 */
	public static String getMapLinkHostCommand(int mapIndex, String hostName) {
		String mapName = getNameFromIndex(XIVState.getCurrentSystem().getLUNMaps().getS_objectTable(), Constants.LunsMapsTableColumns.INDEX.ordinal(), mapIndex, Constants.LunsMapsTableColumns.NAME.ordinal());
		return "map_link_host map=" + StorageUtil.addQuoteToName(mapName) + " " + "host=" + StorageUtil.addQuoteToName(hostName);
	}
	
	public static String getMapUnlinkCommand(String hostName) {
		return "map_unlink_host host=" + StorageUtil.addQuoteToName(hostName);
	}
	

	public static String getMoveToPoolCommand(String poolName, String volumeName) {
		return "vol_move pool=" + StorageUtil.addQuoteToName(poolName) + " " + 
			   "vol=" + StorageUtil.addQuoteToName(volumeName);
	}
	
	public static String getAddToCGCommand(String cgName, String volumeName) {
		return "cg_add_vol cg=" + StorageUtil.addQuoteToName(cgName) + " " + 
			   "vol=" + StorageUtil.addQuoteToName(volumeName);
	}
	
	/**
	 * The host joins the cluster with map=cluster.
	 */
	public static String getAddToClusterCommand(String clusterName, String hostName) {
		return "cluster_add_host cluster=" + StorageUtil.addQuoteToName(clusterName) + " " + 
			   "host=" + StorageUtil.addQuoteToName(hostName) + " " + "map=" + "cluster";
	}
	
	public static String getRemoveFromCGCommand(String volumeName) {
		return "cg_remove_vol vol=" + StorageUtil.addQuoteToName(volumeName);
	}
	
	public static String getRemoveFromClusterCommand(String hostName, String clusterName) {
		return "cluster_remove_host host=" + StorageUtil.addQuoteToName(hostName) + " " +
			   "cluster=" + StorageUtil.addQuoteToName(clusterName);
	}
	
	public static String getAddToUGCommand(String userName, String ugName) {
		return "user_group_add_user user=" + StorageUtil.addQuoteToName(userName) + " " +
			   "user_group=" + StorageUtil.addQuoteToName(ugName);
	}
	
	public static String getRemoveFromUGCommand(String userName, String ugName) {
		return "user_group_remove_user user=" + StorageUtil.addQuoteToName(userName) + " " +
			   "user_group=" + StorageUtil.addQuoteToName(ugName);
	}
	
	
	/**
	 * Shows failures and refreshes afterwards.
	 */
	public static boolean runVolumeSetCommand(SystemState system, Component refComponent, String command, String parameter) {
		return runVolumeSetCommand( system, refComponent, command, parameter, true );
	}
	
	/**
	 * Uses the generic OPERATION_FAILED message and title, darkens the dialog and refreshes
	 * afterwards.
	 */
	public static ScriptCommandResultObject runCreateSetCommand(SystemState system, Component refComponent, String command, String parameter) {
		return runCreateSetCommand(system, refComponent, command, parameter, "OPERATION_FAILED", Constants.FAILED_TITLE, true);
	}
	
	/**
	 * Refreshes afterwards.
	 */
	public static ScriptCommandResultObject runCreateSetCommand(SystemState system, Component refComponent, String command, String parameter, String msg, String title, boolean darken) {
		return runCreateSetCommand( system, refComponent, command, parameter, msg, title, darken, true);
	}

	/**
	 * Runs on the current system. Failures are always shown and the wait cursor is set.
	 */
	@Deprecated
	public static ScriptCommandResultObject runCreateSetCommand(Component refComponent, String command, String parameter, String msg, String title, boolean darken, boolean updateAfter) {
		return runSetCommandWithFullResult(XIVState.getCurrentSystem(), refComponent, command, parameter, msg, title, true, darken, updateAfter, true);
	}

	
	/**
	 * Always shows failures and sets the wait cursor. Returns the full result, so callers can read
	 * its message.
	 */
	public static ScriptCommandResultObject runCreateSetCommand(SystemState system, Component refComponent, String command, String parameter, String msg, String title, boolean darken, boolean updateAfter) {
		return runSetCommandWithFullResult(system, refComponent, command, parameter, msg, title, true, darken, updateAfter, true);
	}
	
	
	/**
	 * Darkens the failure dialog.
	 */
	public static boolean runVolumeSetCommand(SystemState system, Component refComponent, String command, String parameter, boolean updateAfter) {
		return runSetCommand(system, refComponent, command, parameter, true, updateAfter);
	}
	
	/**
	 * Fills in the OPERATION_FAILED message and FAILED_TITLE.
	 */
	public static boolean runSetCommand(SystemState system, Component refComponent, String command, String parameter, boolean darken, boolean updateAfter) {
		return runSetCommand(system, refComponent, command, parameter, "OPERATION_FAILED", Constants.FAILED_TITLE, darken, updateAfter);
	}

	/**
	 * Fills in the OPERATION_FAILED message and FAILED_TITLE, and lets the caller decide whether
	 * failures are shown.
	 */
	public static boolean runSetCommand(SystemState system, Component refComponent, String command, String parameter, boolean showMessage, boolean darken, boolean updateAfter) {
		return runSetCommand(system, refComponent, command, parameter, "OPERATION_FAILED", Constants.FAILED_TITLE, showMessage, darken, updateAfter);
	}
	
	
	/**
	 * Runs on the current system, darkened and refreshed.
	 */
	@Deprecated
	public static boolean runSetCommand(Component refComponent, String command, String parameter) {
		return runSetCommand(refComponent, command, parameter, true, true);
	}
	
	/**
	 * Deprecated, use runSetCommand(SystemState, Component, String, String, boolean, boolean).
	 */
	@Deprecated
	public static boolean runSetCommand(Component refComponent, String command, String parameter, boolean darken, boolean updateAfter) {
		// Unlike the other defaults, these deprecated forms report failures with the
		// PARTIALLY_FAILED title and the OPERATION_PARTIALLY_FAILED message.
		String title = BundleManager.getInstance().getMessage( Resource.titles, "PARTIALLY_FAILED" );
		return runSetCommand( XIVState.getCurrentSystem(), refComponent, command, parameter,
						"OPERATION_PARTIALLY_FAILED", title, darken, updateAfter );
	}

	/**
	 * Deprecated, use runSetCommand(SystemState, Component, String, String, String, String, boolean, boolean)
	 */
	@Deprecated
	public static boolean runSetCommand(Component refComponent, String command, String parameter, String msg, String title, boolean darken) {
		// Always refreshes afterwards.
		return runSetCommand( XIVState.getCurrentSystem(), refComponent, command, parameter, msg, title, darken, true, null );
	}
	
	/**
	 * Deprecated, use runSetCommand(SystemState, Component, String, String, String, String, boolean, boolean)
	 */
	@Deprecated
	public static boolean runSetCommand(Component refComponent, String command, String parameter, String msg, String title, boolean darken, boolean updateAfter) {
		return runSetCommand( XIVState.getCurrentSystem(), refComponent, command, parameter, msg, title, darken, updateAfter, null );
	}
	
	/**
	 * Passes no remote target.
	 */
	public static boolean runSetCommand( SystemState system, Component refComponent, String command, String parameter, String msg, String title, boolean darken, boolean updateAfter ) {
		return runSetCommand( system, refComponent, command, parameter, msg, title, darken, updateAfter, null );
	}
	
	/**
	 * Failures are always shown.
	 */
	public static boolean runSetCommand( SystemState system, Component refComponent, String command, String parameter, String msg, String title, boolean darken, boolean updateAfter, String remoteTarget ) {
		return runSetCommand( system, refComponent, command, parameter, msg, title, true, darken, updateAfter, remoteTarget );
	}
	
	/**
	 * Passes no remote target, so the command runs on the system itself.
	 */
	public static ScriptCommandResultObject runSetCommandWithFullResult( SystemState system, Component refComponent, String command, String parameter, String msg, String title, boolean showMessage, boolean darken, boolean updateAfter, boolean showWaitCursor ) {
		return runSetCommandWithFullResult( system, refComponent, command, parameter, msg, title, showMessage, darken, updateAfter, showWaitCursor, null );
	}
	
	/**
	 * Central runner for commands that change a system. Callers in this class pass the bare
	 * command name as command and the full command line as parameter; checkPassword, for example,
	 * passes "check_gui_passwd " and the whole "check_gui_passwd passwd=..." text. The result is
	 * returned whether or not the command succeeded. When updateAfter is set, ChangesPoller is
	 * asked for a refresh in both cases, unless the early abort return below is taken.
	 */
	public static ScriptCommandResultObject runSetCommandWithFullResult( SystemState system, Component refComponent, String command, String parameter, String msg, String title, boolean showMessage, boolean darken, boolean updateAfter, boolean showWaitCursor, String remoteTarget) {

		// The wait cursor is skipped while a multi-command run is in progress, or when there is no
		// component.
		if (showWaitCursor) {
			if (!MultipleCommandsUtil.isDuringProgress() && refComponent != null) {
				refComponent.setCursor(XIVPreloadImages.WaitCursor);
			}
		}
		
		ScriptCommandResultObject result;
		
		if (remoteTarget == null) {
			result = AdministratorCmd.getInstance().launchSetCommand( system.getUniqueId(), command, parameter );
		}
		else {
			result = AdministratorCmd.getInstance().launchSetCommand( system.getUniqueId(), command, parameter, remoteTarget );
		}
		
		// A failure is always logged. With showMessage, an ongoing multi-command run is aborted
		// with its progress, MultipleCommandsUtil.percents scaled by 100 and truncated, and the
		// method returns at once, skipping the cursor reset and the refresh. Outside such a run,
		// the dialog appears only when refComponent is visible.
		if (!result.isSuccessful()) {
			log.info("Failed to run command: " + command + ", result = " + result.getXMLmsg() );
			if (showMessage) {
				String xmlMsg = result.getXMLmsg();
				if (MultipleCommandsUtil.isDuringProgress()) {
					MultipleCommandsUtil.abort( system.getMachineName(), (int) (MultipleCommandsUtil.percents * 100), xmlMsg, MultipleCommandsUtil.progressText);
					return result;
				}
				
				if ((refComponent != null) && refComponent.isVisible()) {
					MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty(msg, xmlMsg ), title, darken);
				}
			}
		}
		
		// The default cursor is restored whenever there is a component, even if no wait cursor was
		// set.
		if (refComponent != null) {
			refComponent.setCursor(XIVPreloadImages.DefaultCursor);
		}
		
		if (updateAfter) {
			updateAfter( system );
		}
		
		return result;
	}
	
	
	public static boolean runSetCommand( SystemState system, Component refComponent, String command, String parameter, String msg, String title, boolean showMessage, boolean darken, boolean updateAfter, boolean showWaitCursor ) {
		return runSetCommand(system, refComponent, command, parameter, msg, title, showMessage, darken, updateAfter, showWaitCursor, null );
	}

	/**
	 * Same as runSetCommandWithFullResult, reduced to the success flag.
	 */
	public static boolean runSetCommand( SystemState system, Component refComponent, String command, String parameter, String msg, String title, boolean showMessage, boolean darken, boolean updateAfter, boolean showWaitCursor, String remoteTarget ) {
		
		ScriptCommandResultObject result = runSetCommandWithFullResult(system, refComponent, command, parameter, msg, title, showMessage, darken, updateAfter, showWaitCursor, remoteTarget);
		
		return result.isSuccessful();
	}
	
	/**
	 * Returns null on success and the XML error message on failure.
	 */
	public static String runSetCommandWithErrorMessageSystemState(SystemState system, Component refComponent, String command, String parameter, String msg, String title, boolean showMessage, boolean darken, boolean updateAfter, boolean showWaitCursor ) {
		ScriptCommandResultObject fullResult = runSetCommandWithFullResult( system, refComponent, command, parameter, msg, title, showMessage, darken, updateAfter, showWaitCursor );
		return fullResult.isSuccessful() ? null : fullResult.getXMLmsg();
	}

	/**
	 * Sets the wait cursor.
	 */
	public static boolean runSetCommand( SystemState system, Component refComponent, String command, String parameter, String msg, String title, boolean showMessage, boolean darken, boolean updateAfter, String remoteTarget ) {
		return runSetCommand( system, refComponent, command, parameter, msg, title, showMessage, darken, updateAfter, true, remoteTarget );
	}
	
	/**
	 * Passes no remote target.
	 */
	public static boolean runSetCommand( SystemState system, Component refComponent, String command, String parameter, String msg, String title, boolean showMessage, boolean darken, boolean updateAfter ) {
		return runSetCommand( system, refComponent, command, parameter, msg, title, showMessage, darken, updateAfter, null );
	}
	

	/**
	 * Notifies the changes poller that the given systems need refreshing after some action done on them.
	 * @param systems systems that need to update.
	 */
	public static void updateAfter( SystemState ...systems ) {
		// Exceptions from ChangesPoller are logged and dropped, so a finished command never fails
		// because the refresh request did.
		try {
			ChangesPoller.getInstance().notifyChangesGetNeeded(systems);
		} catch (Exception e) {
			log.error(e.getMessage());
		}
	}
	

	/**
	 * Rejects a password longer than the current system's maximum with a dialog before anything is
	 * sent. Otherwise it sends check_gui_passwd with the encoded password through the deprecated
	 * runner, with the dialog not darkened, which refreshes afterwards.
	 */
	public static boolean checkPassword(char password[]) {
		if (password.length > XIVState.getCurrentSystem().getMaxPassLength()) {
			MessageDialogs.showMessage( XIVProperties.getInstance().getMessageProperty( "PASSWORD_TOO_LONG", Integer.valueOf( XIVState.getCurrentSystem().getMaxPassLength() ) ),
					                                                                    Constants.PASSWORD_TITLE, false );
			return false;
		}
		
		String command = "check_gui_passwd passwd=" +
        				 getPassword(password, XIVState.getCurrentSystem().getMaxPassLength());
		
		return runSetCommand(XIVPortal.getPortalPanel(), "check_gui_passwd ", command,
                		     "PASSWORD_INVALID_MSG", Constants.PASSWORD_TITLE, false, false);
	}
	
	
	/**
	 * Encodes each char by adding the CP_CONSTANT entry at the same position and writing the sum
	 * in hex. It then appends the hex of the remaining entries up to maxLength, so every accepted
	 * password covers maxLength table positions, and CP_CONSTANT needs at least maxLength entries.
	 * A password longer than maxLength gives an empty string.
	 */
	public static String getPassword(char password[], int maxLength) {
		if (password.length > maxLength) { return ""; }
		String passwordToCheck = "";
		
		for (int i = 0; i < password.length; ++i) {
			passwordToCheck += Integer.toHexString(Constants.CP_CONSTANT[i] + password[i]);
		}
		
		for (int i = password.length; i < maxLength; ++i) {
			passwordToCheck += Integer.toHexString(Constants.CP_CONSTANT[i]);
		}
		
		return passwordToCheck;
	}
	
	/**
	 * Uses the default length limit of 63.
	 */
	public static String openRenameDialog( SystemState sys, String objName, ObjectsManager.ObjectType objType, boolean isFirstModalDialog ) {
		return openRenameDialog( sys, objName, objType, 63, isFirstModalDialog );
	}
	
	/**
	 * Prefills the dialog with the current name and passes the object type and length limit for
	 * its validation. When isFirstModalDialog is false, the portal's modal flag is neither raised
	 * nor cleared, so it stays as whoever set it left it. Returns the parm's return string after
	 * the dialog closes.
	 */
	public static String openRenameDialog( SystemState sys, String objName, ObjectsManager.ObjectType objType, int maxLength, boolean isFirstModalDialog ) {
		XIVDialogParm parm = new XIVRenameDialogParam( objName, sys );
        parm.setReturnString( objName );
        parm.setObjectType( objType );
        parm.setMaxLength( maxLength );
        
        String type = objType.getTypeTag();

        String title = BundleManager.getInstance().getMessage( Resource.messages, "RENAME_TITLE", type, objName );
        String message = BundleManager.getInstance().getMessage( Resource.messages, "RENAME_MESSAGE" );
        
        XIVDialog renameDialog = new XIVDialog(title, message, 2, 3, parm);
        renameDialog.setLocationRelativeTo(XIVPortal.getPortalPanel());
        
        if ( isFirstModalDialog ) {
        	XIVPortal.setModalDialogIsOpened(true);
        }
        
        renameDialog.setVisible(true);
        
        if ( isFirstModalDialog ) {
        	XIVPortal.setModalDialogIsOpened(false);
        }
        
        return parm.getReturnString();
	}
	
	
	/**
	 * CD_TYPES[1] needs at least one SMTP gateway and CD_TYPES[2] at least one SMS gateway. Any
	 * other type can always be defined.
	 */
	public static boolean canDestinationBeDefined(SystemState system, String destinationType) {
		if (destinationType.equals(Constants.CD_TYPES[1]) && (system.getSmtpGatewayTotal() == 0)) {
			return false;
		}
		
		if (destinationType.equals(Constants.CD_TYPES[2]) && (system.getSmsGatewayTotal() == 0)) { 
			return false;
		}
				
		return true;	
	}
	
	
	/**
	 * typeOfObject is placed directly before the quoted name. The command runs on the current
	 * system through the deprecated runner.
	 */
	public static void changeObjectType(String typeOfObject, String objectName, String newType, Component refComponent) {
		log.debug("Going to change type of " + objectName);
		
		String command = "special_type_set " + typeOfObject + StorageUtil.addQuoteToName(objectName) + " " + "type=" + newType;
		
		runSetCommand(refComponent, "special_type_set ", command, "OPERATION_FAILED", Constants.FAILED_TITLE, true);
	}
	
	/**
	 * Sends the same command to the given system, showing failures and refreshing afterwards.
	 */
	public static void changeObjectType(SystemState system, String typeOfObject, String objectName, String newType, Component refComponent) {
		log.debug("Going to change type of " + objectName);
		
		String command = "special_type_set " + typeOfObject + StorageUtil.addQuoteToName(objectName) + " " + "type=" + newType;
		
		runSetCommand(system, refComponent, "special_type_set ", command, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true);
	}
	
	
	/**
	 * Looks for an exact name match among the system's clusters.
	 */
	public static boolean isCluster(SystemState system, String host) {
		for ( XIVAbstractObject oneCluster : ObjectsManager.getInstance().getObjectsByType( system, ObjectsManager.ObjectType.CLUSTER ) ) {
			Cluster cluster = (Cluster)oneCluster;
			if ( cluster.getName().equals( host ) ) { return true; }
		}
		
		return false;
	}
	
	
	/**
	 * Keeps the interfaces whose type's toString equals type, then sorts them by unique id with
	 * compareTo.
	 */
	public static Vector<IPInterface> getIPInterfacesOfType(SystemState system, String type) {
		Vector<IPInterface> ipInterfaces = new Vector<IPInterface>();
		
		for (Object ipi : ObjectsManager.getInstance().getObjectsByType( system, ObjectsManager.ObjectType.IP_INTERFACE )) {
			IPInterface oneInterface = ((IPInterface)ipi);
			
			if (!oneInterface.getType().toString().equals(type)) { continue; }
		
			ipInterfaces.add(oneInterface);
		}
		
		if (!ipInterfaces.isEmpty()) {
			Collections.sort(ipInterfaces, new Comparator<IPInterface>() {

				@Override
				public int compare( IPInterface ip1, IPInterface ip2 )
				{
					return ip1.getUniqueId().compareTo( ip2.getUniqueId() );
				}
				
			});
		}
		
		return ipInterfaces;
	}

	/**
	 * Reads through ObjectsHelper and keeps ObjectsHelper's order without sorting.
	 */
	public static Vector<IPInterface> getIPInterfacesOfType(String type, SystemState target) {
		Vector<IPInterface> ipInterfaces = new Vector<IPInterface>();
		Collection<XIVAbstractObject> allIpInterfaces = ObjectsHelper.getObjectsByType(target, ObjectsManager.ObjectType.IP_INTERFACE);
		for (Object ipi : allIpInterfaces) {
			IPInterface oneInterface = ((IPInterface)ipi);
			
			if (!oneInterface.getType().toString().equals(type)) { continue; }
		
			ipInterfaces.add(oneInterface);
		}
		
		return ipInterfaces;
	}
	
	/**
	 * Keeps only the global IPv6 addresses of the given interface type.
	 */
	public static Vector<IP6Interface> getIP6InterfacesOfType(IP6Interface.IPIType type, SystemState target) {
		Vector<IP6Interface> ipInterfaces = new Vector<IP6Interface>();
		Collection<XIVAbstractObject> allIpInterfaces = ObjectsHelper.getObjectsByType(target, ObjectsManager.ObjectType.IP_INTERFACE_IPS);
		for (Object ipi : allIpInterfaces) {
			IP6Interface oneInterface = ((IP6Interface)ipi);
			
			if (type.equals(oneInterface.getIPInterfaceType()) && IP6Interface.AddressType.GLOBALIPV6.equals(oneInterface.getAddressType())) { 
				ipInterfaces.add(oneInterface);
			}
		}
		
		return ipInterfaces;
	}	

	/**
	 * Module type p10hw_iscsi always counts; g3.0_interface counts only when the system has the
	 * Gen3OrSDS feature.
	 */
	public static boolean doesSystemHaveISCSIModules(SystemState system) {
		
		for (XIVAbstractObject oneModule : ObjectsManager.getInstance().getObjectsByType( system, ObjectsManager.ObjectType.MODULE )) {
			Module module = (Module)oneModule;
			if (module.getType().equals("p10hw_iscsi") ||
				(FeatureSupport.Feature.Gen3OrSDS.isSupported(system) && module.getType().equals("g3.0_interface")))
				{ return true; }			
		}
		
		return false;
	}
	
	
	/**
	 * Uses the current system.
	 */
	public static void testComponent(String componentID, Component refComponent) {
		testComponent( componentID, refComponent, XIVState.getCurrentSystem() );
	}
	
	
	/**
	 * Runs component_test and shows COMMAND_SUCCEED only on success. Failures get the generic
	 * failure dialog.
	 */
	public static void testComponent(String componentID, Component refComponent, SystemState system) {
		log.debug("Going to test component " + componentID);
		
		String fullCommand = "component_test component=" + componentID;
		
		if (runSetCommand(system, refComponent, "component_test ", fullCommand, "OPERATION_FAILED", Constants.FAILED_TITLE, true, true)) {
			String title = BundleManager.getInstance().getMessage( Resource.titles, "TEST_COMPONENT" );
			MessageDialogs.showMessage(Constants.COMMAND_SUCCEED, title, 2, true);
		}
	}
	
	
	/**
	 * True when another target already has a port whose remote address equals the given WWPN or IP
	 * exactly, case included. A blank address gives false.
	 */
	public static boolean checkIfPortDefinedOnOtherTarget(String currentTargetName, String WWPNorIP, SystemState currentSystem) {
		if ((WWPNorIP != null) && !WWPNorIP.trim().equals("")) {
			Collection<XIVAbstractObject> allTargetPorts = ObjectsManager.getInstance().getObjectsByType( currentSystem, ObjectsManager.ObjectType.TARGET_PORT );
			for (XIVAbstractObject targetPort : allTargetPorts) {
				String targetName = ((TargetPort)targetPort).getTargetName();
				if ((!targetName.equals(currentTargetName)) &&
				    (WWPNorIP.equals(((TargetPort)targetPort).getRemoteAddress()))) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * Starts the XCLI either inside this JVM by reflection or as a separate process, as the portal
	 * setting chooses.
	 */
	public static void launchXcliSession( SystemState system )
	{
		if ( XIVPortal.shouldRunXcliAndTopInSameJvm() ) {
			launchXcliSessionSameJvm( system );
		}
		else {
			launchXcliSessionNewJvm( system );
		}

	}
	
	/**
	 * Builds the XCLI arguments and starts the XCLI on a new thread. The array is sized exactly:
	 * "-w", "-e", "-p" and the password take 4 slots, "-u", the user, "-f" and the systems file 4
	 * more, and "-c" with the machine name 2 when a system is given. That makes 10 or 8 slots with
	 * a password and 6 or 4 without. When no encrypted password is obtained, the password options
	 * are left out.
	 */
	private static void launchXcliSessionSameJvm( SystemState system ) {
		
		
		// Taking actual user and password logged in
		String guiLoggedInUser = XIVProperties.getInstance().getProperty("last_user");	
        final File dir = new File(Constants.USER_DIR + Constants.OS_DELIMITER);  
        String[] splittedCommand = null;
        
        String encryptedPassword = null;
        try 
        {
        	encryptedPassword = CryptoUtil.getInstance().encrypt(XIVState.s_userPass);
        }
        catch (SecurityException se)
		{
        	log.error(se.getMessage(), se);
		}
        
        int i = 0;
        if (encryptedPassword != null)
		{
        	splittedCommand = new String[system != null ? 10 : 8 ];
        	splittedCommand[i++] = "-w";
        	splittedCommand[i++] = "-e";
        	splittedCommand[i++] = "-p";
        	splittedCommand[i++] = encryptedPassword;
		}
        else
		{
			splittedCommand = new String[system != null ? 6 : 4];
		} 
		
		splittedCommand[i++] = "-u";
		splittedCommand[i++] = guiLoggedInUser;
		splittedCommand[i++] = "-f";
		
        String systemsFile = XIVProperties.getInstance().getSystemsPath() + SystemsManager.getInstance().getSystemFile();
		// The systems file name gets ".xml" appended when it lacks it.
		if( ! systemsFile.endsWith(".xml") ) systemsFile += ".xml";
        splittedCommand[i++] = systemsFile;
		if ( system != null ) {
			splittedCommand[i++] = "-c";
			// This is the last slot, so no increment is needed.
			splittedCommand[i] = system.getSysConfig().getMachineName();
		}
		
		final String[] finalSplittedCommand = splittedCommand;
		
		log.info( "Running command: " + getCommandStringForLog(splittedCommand) );		
		
		new Thread( new Runnable() {

			@Override
			public void run()
			{
				
				try
				{
					// Loads the xcli through its own class loader and starts it by reflection.
					if (xcliInstance == null) { // Initializing reflection-used xcli stuff.
						// The context loader's URLs are reused with a null parent, so the XCLI
						// classes load separately from the GUI's own copies. A context loader that
						// is not a URLClassLoader makes this cast throw, and the catch below logs
						// it.
						URLClassLoader parentLoader = (URLClassLoader)Thread.currentThread().getContextClassLoader();
						ClassLoader xcliLoader = new URLClassLoader(parentLoader.getURLs(), null);

						Class<?> xcliObj = xcliLoader.loadClass("com.obtaren.xcli.Xcli");
						// getInstance is static, so it is invoked without a target object.
						xcliInstance = xcliObj.getMethod("getInstance").invoke((Object[])null);
						
						startNewXcli = xcliObj.getMethod("startNewXcli", String[].class, boolean.class, boolean.class);
					}
					
					// Every launch reuses the cached instance and method with its own arguments.
					startNewXcli.invoke(xcliInstance, finalSplittedCommand, true, true);
					
				}
				catch (Exception e) {
					log.error(e.getMessage(), e);
				}

			}
			
		} ).start();

	}
	

	/**
	 * Builds a command line and starts the XCLI as a separate process in the user directory. The
	 * launcher words come first: on macOS, open, the app path and --args (3 slots); elsewhere, the
	 * executable (1 slot). With a password this adds 4 slots, plus 4 for user and file and 2 for
	 * -c, giving 13 or 11; without a password the totals are 9 or 7.
	 */
	private static void launchXcliSessionNewJvm(SystemState system)
	{
		// Taking actual user and password logged in
		String guiLoggedInUser = XIVProperties.getInstance().getProperty("last_user");	

        final File dir = new File(Constants.USER_DIR + Constants.OS_DELIMITER);  
        String[] splittedCommand = null;
        
        String encryptedPassword = null;
        try 
        {
        	encryptedPassword = CryptoUtil.getInstance().encrypt(XIVState.s_userPass);
        }
        catch (SecurityException se)
		{
        	log.error(se.getMessage(), se);
		}
        
        int i = 0;
        if (encryptedPassword != null)
		{
        	if( Constants.isMacOS ) {
        		splittedCommand = new String[13];
        		splittedCommand[i++] = "open";
        		splittedCommand[i++] = "./XCLI Session.app";
        		splittedCommand[i++] = "--args";
        	}
        	else {
        		splittedCommand = new String[11];
        		splittedCommand[i++] = Constants.isWindowsOS ? "xclisession.exe" : "./xcli";
        	}
        	splittedCommand[i++] = "-w";
        	splittedCommand[i++] = "-e";
        	splittedCommand[i++] = "-p";
        	splittedCommand[i++] = encryptedPassword;
		}
        else
		{
        	if( Constants.isMacOS ) {
        		splittedCommand = new String[9];
        		splittedCommand[i++] = "open";
        		splittedCommand[i++] = "./XCLI Session.app";
        		splittedCommand[i++] = "--args";
        	}
        	else {
        		splittedCommand = new String[7];
        		splittedCommand[i++] = Constants.isWindowsOS ? "xclisession.exe" : "./xcli";
        	}
		} 
		
		splittedCommand[i++] = "-u";
		// On Windows the user name is wrapped in double quotes.
		splittedCommand[i++] = (Constants.isWindowsOS ? "\"" : "") + guiLoggedInUser + (Constants.isWindowsOS ? "\"" : "");
		splittedCommand[i++] = "-f";
		
        String systemsFile = XIVProperties.getInstance().getSystemsPath() + SystemsManager.getInstance().getSystemFile();
		if( ! systemsFile.endsWith(".xml") ) systemsFile += ".xml";
        splittedCommand[i++] = systemsFile;
		if ( system != null ) {
			splittedCommand[i++] = "-c";
			splittedCommand[i] = system.getSysConfig().getMachineName();
		} else {
			// Without a system, the two -c slots at the end are still null, so they are cut off.
			splittedCommand = Arrays.copyOfRange( splittedCommand, 0, splittedCommand.length - 2 );
		}
		
		// Starting XCLI Session
		try {
			// The starting flag is raised before exec and lowered by a one-shot 3000 ms Swing
			// timer, or lowered at once if exec fails.
			XIVPortal.setXcliStarting( true );
			
			log.info( "Running command: " + getCommandStringForLog(splittedCommand) );
			
			// exec starts the process without waiting for it to finish.
			Runtime.getRuntime().exec(splittedCommand, null, dir);
			
			Timer timer = new Timer( 3000, new ActionListener()
			{
				
				@Override
				public void actionPerformed( ActionEvent e )
				{
					XIVPortal.setXcliStarting( false );
				}
				
			});
			
			timer.setRepeats( false );
			timer.start();

		} catch(IOException ioe) {
			log.warn(new XIVLogMessage( (system == null ? "" : system.getMachineName()), "Couldn't launch Xcli-Session from Gui. Error: " + ioe.getMessage()));
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty("CANT_RUN_XCLI_SESSION"),
	                   Constants.M_LAUNCH_XCLI_SESSION, false);
			
			XIVPortal.setXcliStarting( false );
			
		}
	
	}
	
	
	/**
	 * Joins the arguments with spaces for logging, skipping nulls and masking the value after
	 * "-p". For example, {"-w", "-p", "x", "-u", "admin"} gives "-w -p ****** -u admin ".
	 */
	public static String getCommandStringForLog( String [] splittedCommand ) {
		final StringBuffer command = new StringBuffer();
		
		boolean nextParamIsPassword = false;
		for ( String str : splittedCommand ) {
			if ( str == null ) continue;
			
			if ( nextParamIsPassword ) {
				nextParamIsPassword = false;
				command.append( "******" ).append( " " );
				continue;
			}
			
			if ( "-p".equals( str ) ) { // Don't reveal the password in the log.
				nextParamIsPassword = true;
			}
			
			command.append( str ).append( " " );
		}
		
		return command.toString();
	}
	
	
	/**
	 * Opens the settings dialog for the current system, marked configurable.
	 */
	public static void configureCurrentSystem() {
		configureSystem( XIVState.getCurrentSystem(), true );
	}
	
	public static void configureSystem( SystemState system, boolean isConfigurable ) {
		ConfigureSystem configureSystemDialog = new ConfigureSystem( system, "MENU_TOOLS_MENU_SETTINGS_SYSTEM", isConfigurable, false );
		configureSystemDialog.setLocationRelativeTo( XIVPortal.getPortalPanel() );
		configureSystemDialog.setVisible( true );
	}
	
	public static void switchToTargetsView() {
		XIVPortal.switchToFrame( XIVLayout.TARGETS_FRAME );
	}
	
	
	/**
	 * Finds the source system by IP and name and deletes the target there, showing failures and
	 * refreshing afterwards.
	 */
	public static boolean deleteTarget( String firstSourceIp, String sourceSystemName, String targetName, JComponent comp ) {
		SystemState system = SystemsManager.getInstance().getSystem( firstSourceIp, sourceSystemName );
		String fullCommand = "target_delete target=" + StorageUtil.addQuoteToName(targetName);
		return runSetCommand( system, comp, "target_delete ", fullCommand, "OPERATION_FAILED",
							      Constants.FAILED_TITLE, true, true, null );
	}
	
	/**
	 * A target counts for data migration when its type is "no" and for mirroring when it is "yes".
	 * An unknown system or target gives false.
	 */
	public static boolean isDefinedAsTarget( String systemName, String targetName, boolean isDM ) {
		SystemState system = SystemsManager.getInstance().getSystem( null, systemName );
		if ( system != null ) {
			Target targetObj = (Target) ObjectsManager.getInstance().getObjectByName( system, CommonTypes.CONSOLIDATED_OBJECT_TYPE.TARGET, targetName );
			return system != null && targetObj != null && targetObj.getType().equals( isDM ? "no" : "yes" );
		}
		return false;
	}
	
	/**
	 * Adds the exact sizes of volumes whose master id is "0" to the snapshot size of every pool,
	 * each converted by StorageUtil.convertSizeFromRoundGBToExactSize. The total is truncated to a
	 * whole number with " GB" appended, so 1023.9 gives "1023 GB".
	 */
	public static String getConsumedCapacity4COD(SystemState system, boolean isSystemObjectsLoaded) {

		double entireConsumedSize = 0;
		
		final Collection<XIVAbstractObject> volumes = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.VOLUME);
		for( final XIVAbstractObject xivAbstractObject : volumes ) {
			Volume vol = (Volume)xivAbstractObject;
			if (!vol.getMasterId().equals("0")) {
				continue;
			}
			
			entireConsumedSize += StorageUtil.convertSizeFromRoundGBToExactSize(vol.getSize(), system);
		}
		
		final Collection<XIVAbstractObject> pools = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.POOL);
		for( final XIVAbstractObject xivAbstractObject : pools ) {
			Pool pool = (Pool)xivAbstractObject;
			entireConsumedSize += StorageUtil.convertSizeFromRoundGBToExactSize(pool.getSnapshotsSize().intValue(), system);
		}
			
		return (int)entireConsumedSize + " GB";
	}
	
	
	/**
	 * A null CG name gives false without a lookup.
	 */
	public static boolean doesCGHaveVolumes(SystemState system, String cgName) {
		if (cgName == null) { return false; }
		
		Collection<XIVAbstractObject> volsUnderCG = ConsistencyGroupUtil.getCGVols(system, cgName);
		
		return !volsUnderCG.isEmpty();
	}
	
	/**
	 * Compares host port names with wwpn exactly, case included.
	 */
	public static boolean isPortWithWWPNNameExist(SystemState system, String wwpn) {
		
		if ( wwpn == null ) { return false; }
		
		final Collection<XIVAbstractObject> ports = ObjectsManager.getInstance().getObjectsByType(system, ObjectsManager.ObjectType.PORT);
		for( final XIVAbstractObject port : ports ) {
			if ( ((HostPort) port).getName().equals( wwpn ) ) { 
				return true; 
			}
		}
		
		return false;
		
	}
	
	// ---------------------------------------------------------------------------------------------
	// The forms of the frames from the older versions: they act on the current system, and some
	// read the row tables of its ObjectStates (e.g. getHosts().getS_objectTable()).
	// ---------------------------------------------------------------------------------------------

	@Deprecated
	public static boolean runVolumeSetCommand(Component refComponent, String command, String parameter) {
		return runVolumeSetCommand( XIVState.getCurrentSystem(), refComponent, command, parameter );
	}

	@Deprecated
	public static boolean runVolumeSetCommand(Component refComponent, String command, String parameter, boolean updateAfter) {
		return runVolumeSetCommand( XIVState.getCurrentSystem(), refComponent, command, parameter, updateAfter );
	}

	/**
	 * Deprecated, use runSetCommand(SystemState, Component, String, String, boolean, boolean).
	 */
	@Deprecated
	public static boolean runSetCommand(Component refComponent, String command, String parameter, boolean updateAfter) {
		// Darkens the dialog and uses the partially-failed message of the five-argument form.
		return runSetCommand( refComponent, command, parameter, true, updateAfter );
	}

	@Deprecated
	public static ScriptCommandResultObject runCreateSetCommand(Component refComponent, String command, String parameter, String msg, String title, boolean darken) {
		// Refreshes afterwards.
		return runCreateSetCommand( refComponent, command, parameter, msg, title, darken, true );
	}

	/**
	 * A table command with int parameters (e.g. the sort directions of a tree view).
	 */
	public static Vector getTableData(SystemState system, String command, int[] parameters, String messageProperty)
	{
		// Uses the same error test as the other getTableData forms, but the message is always
		// shown.
		Collection data = AdministratorCmd.getInstance().launchGetDataAsTableCommand( system, command, parameters );
		if (data != null && data.size() == 1 && data.iterator().next().getClass().equals(String.class)) {
			MessageDialogs.showMessage(XIVProperties.getInstance().getMessageProperty( messageProperty, 
																					   getErrorMessage( (String) data.iterator().next(), command ) ), 
									   Constants.GET_OBJECTS_TITLE );
			return new Vector();
		}
		
		return (Vector)data;
	}

	@Deprecated
	public static String[] getUserGroups() {
		return getUserGroups( XIVState.getCurrentSystem() );
	}

	@Deprecated
	public static boolean isCluster(String host) {
		return isCluster( XIVState.getCurrentSystem(), host );
	}

	@Deprecated
	public static String[] getClusters( String ignoredCluster, boolean withNone ) {
		return getClusters( XIVState.getCurrentSystem(), ignoredCluster, withNone );
	}

	@Deprecated
	public static int getTargetPortsCount(String targetName) {
		return getTargetPortsCount( targetName, XIVState.getCurrentSystem() );
	}

	public static int openSelectPriorityDialog(int priority, String msg) {
		// Leaves the golden snapshot priority disabled.
		return openSelectPriorityDialog( priority, msg, false );
	}

	/**
	 * The bar mode of a snapshot's mirroring progress as a number: 1 progress, 2 time left, 3 size
	 * left (the order of RDFProgressImage.BarMode), or defaultMode when none was chosen yet.
	 */
	@Deprecated
	public static int getSnapshotDRPStatusMode( String id, int defaultMode ) {
		// Maps the mode to its ordinal plus one, so the first BarMode is 1. Unlike the SystemState
		// form, nothing is stored when no mode exists.
		RDFProgressImage.BarMode mode = XIVState.getCurrentSystem().getSnapshotDRPStatusMode().get( id );
		return mode == null ? defaultMode : mode.ordinal() + 1;
	}

	/**
	 * @param mode 1 progress, 2 time left, 3 size left
	 */
	@Deprecated
	public static void setSnapshotDRPStatusMode( String id, int mode ) {
		// mode must be between 1 and the number of BarMode constants, because it is used as
		// values()[mode - 1].
		setSnapshotDRPStatusMode( XIVState.getCurrentSystem(), id, RDFProgressImage.BarMode.values()[mode - 1] );
	}

	/**
	 * @return the rows of the current system's IP interfaces of the type (column 1 of a row)
	 */
	@Deprecated
	public static Vector<Vector> getIPInterfacesOfType(String type) {
		Vector<Vector> rows = new Vector<Vector>();
		// A null row table gives no rows. Column 1 is compared with equals, untrimmed.
		Vector table = XIVState.getCurrentSystem().getIPInterfaces().getS_objectTable();
		if (table == null) { return rows; }
		
		for (Object row : table) {
			if (type.equals(((Vector)row).get(1))) { rows.add((Vector)row); }
		}
		return rows;
	}

	/**
	 * @return the names of the current system's targets, sorted
	 */
	@Deprecated
	public static String[] getTargets() {
		return getSortedNames( XIVState.getCurrentSystem(), ObjectsManager.ObjectType.TARGET, null );
	}

	/**
	 * @return the names of the current system's consistency groups, sorted
	 */
	@Deprecated
	public static String[] getCGs() {
		return getSortedNames( XIVState.getCurrentSystem(), ObjectsManager.ObjectType.CG, null );
	}

	/**
	 * @return the names of the current system's pools but the given one, sorted
	 */
	@Deprecated
	public static String[] getPools( String ignoredPool ) {
		return getSortedNames( XIVState.getCurrentSystem(), ObjectsManager.ObjectType.POOL, ignoredPool );
	}

	/**
	 * @return the names of the current system's performance classes, sorted
	 */
	@Deprecated
	public static String[] getPerfClassesNames() {
		return getSortedNames( XIVState.getCurrentSystem(), ObjectsManager.ObjectType.PERF_CLASS_GROUP, null );
	}

	/**
	 * A TreeSet sorts the names and removes duplicates. A null ignoredName excludes nothing.
	 */
	private static String[] getSortedNames( SystemState system, ObjectsManager.ObjectType type, String ignoredName ) {
		TreeSet<String> names = new TreeSet<String>();
		for ( XIVAbstractObject object : ObjectsManager.getInstance().getObjectsByType( system, type ) ) {
			String name = ((XIVLogicalObject) object).getName();
			if ( !name.equals( ignoredName ) ) { names.add( name ); }
		}
		return names.toArray( new String[names.size()] );
	}

	/**
	 * @return the snapshot groups of the current system's consistency group
	 */
	@Deprecated
	public static String[] getCGCloneSets( String cgName ) {
		return ConsistencyGroupUtil.getCGSnapshotGroups( XIVState.getCurrentSystem(), cgName, false );
	}

	/**
	 * @return the names of the direct snapshots of the current system's volume, but the one to
	 * ignore (may be null), sorted
	 */
	@Deprecated
	public static String[] getVolumeDirectClones( String masterName, String snapshotToIgnore ) {
		// An unknown master gives an empty array. The snapshot names are sorted through a TreeSet.
		SystemState system = XIVState.getCurrentSystem();
		XIVLogicalObject master = ObjectsManager.getInstance().getObjectByName( system, ObjectsManager.ObjectType.VOLUME, masterName );
		if ( master == null ) { return new String[0]; }
		
		TreeSet<String> names = new TreeSet<String>();
		for ( XIVAbstractObject snapshot : SnapshotsUtil.getVolumeDirectSnapshots( system, master.getUniqueId(), snapshotToIgnore, false ) ) {
			names.add( ((Volume) snapshot).getName() );
		}
		return names.toArray( new String[names.size()] );
	}

	/**
	 * @return the object index of the row of the snapshots table
	 */
	@Deprecated
	public static int getSnapshotObjectIndex( int row ) {
		// Row positions follow the snapshot table data, and its INDEX column must hold an Integer.
		return (Integer) ((Vector) XIVState.getCurrentSystem().getSnapshotTableData().get( row )).get( Constants.SnapsTablesColumns.INDEX.ordinal() );
	}

	/**
	 * Asks for a volume of the current system whose index (column 2 of a volume row) is not in the
	 * list to ignore.
	 * @param noVolumeMsg the message property shown when there is no such volume
	 * @return the chosen volume's name, or null
	 */
	@Deprecated
	public static String openSelectVolumeDialog( int[] ignoredIndexes, String title, String msg, String noVolumeMsg ) {
		// Names are trimmed, deduplicated and sorted. With no candidate, the noVolumeMsg message
		// is shown and null is returned without opening the dialog.
		TreeSet<String> names = new TreeSet<String>();
		Vector volumes = XIVState.getCurrentSystem().getVolumes().getS_objectTable();
		for ( int i = 0; volumes != null && i < volumes.size(); i++ ) {
			Vector volume = (Vector) volumes.get( i );
			if ( !isIndexInList( (Integer) volume.get( 2 ), ignoredIndexes ) ) {
				names.add( ((String) volume.get( 0 )).trim() );
			}
		}
		if ( names.isEmpty() ) {
			MessageDialogs.showMessage( XIVProperties.getInstance().getMessageProperty( noVolumeMsg ), title );
			return null;
		}
		
		XIVDialogParm parm = new XIVDialogParm();
		parm.setList( names.toArray( new String[names.size()] ) );
		XIVDialog volumeDialog = new XIVDialog( title, msg, 2, 5, parm );
		volumeDialog.setLocationRelativeTo( XIVPortal.getPortalPanel() );
		XIVPortal.setModalDialogIsOpened( true );
		volumeDialog.setVisible( true );
		XIVPortal.setModalDialogIsOpened( false );
		return parm.getReturnString();
	}

	@Deprecated
	public static void createNewVolumes() {
		SnapshotsUtil.createNewVolumes( XIVState.getCurrentSystem(), null );
	}

	/**
	 * @return the soft capacity of the current system that can still be given over the hard
	 * capacity (the free soft capacity less the free hard capacity)
	 */
	@Deprecated
	public static double getOverProvisioningAvailable() {
		SystemState system = XIVState.getCurrentSystem();
		return system.getFreeSoftCapacity() - system.getFreeCapacity();
	}

	/**
	 * Checks the names of count new objects in the table column: the name alone for one object,
	 * else the name, "_" and the numbers from fromNo on, padded to the digits of count (as the
	 * create command names them).
	 * @return true when none of the names is in the table
	 */
	public static boolean checkUniqueIdentifiers( Vector tableToCheck, String name, int fromNo, int count, int tableColumn ) {
		// A single object keeps the bare name; several get "_" and a number padded to the digit
		// count of count. For example, name vol, fromNo 1 and count 12 check vol_01 through
		// vol_12, while count 0 checks nothing and gives true. The first name already taken stops
		// the loop with false.
		if ( count == 1 ) {
			return checkUniqueIdentifier( tableToCheck, name, tableColumn );
		}
		for ( int i = fromNo; i < fromNo + count; i++ ) {
			String oneName = name + "_" + StorageUtil.addLeadingChar( i, ("" + count).length(), "0" );
			if ( !checkUniqueIdentifier( tableToCheck, oneName, tableColumn ) ) { return false; }
		}
		return true;
	}

	/**
	 * @return the component id of the current system's module (e.g. "1:Module:4")
	 */
	public static String convertModuleNumber( int module ) {
		// Uses the current system's rack as kept in XIVState.
		return StorageUtil.getModuleComponentID( XIVState.s_currentSystemRack, module );
	}

	/**
	 * @return the number of port sets of the target (column 4 of a port set row)
	 */
	@Deprecated
	public static int getTargetPortsetCount( String targetName ) {
		// Counts the rows whose trimmed column 4 equals targetName. A null table gives 0.
		int count = 0;
		Vector portsets = XIVState.getCurrentSystem().getTargetsPortsets().getS_objectTable();
		for ( int i = 0; portsets != null && i < portsets.size(); i++ ) {
			if ( targetName.equals( ((String) ((Vector) portsets.get( i )).get( 4 )).trim() ) ) { count++; }
		}
		return count;
	}

	/**
	 * @return true when every port of the system's target is a port of the system named newName:
	 * an FC port by its WWPN, an iSCSI port by the address of an IP interface
	 */
	public static boolean areAllTargetPortsBelongToSystem( String targetName, String newName, SystemState system ) {
		// The target's ports are checked against the WWPNs of newSystem's FC ports and the
		// addresses of its IP interfaces. Both sides are lowercased, and String.valueOf turns
		// nulls into "null". A target without ports gives true; an unknown newName gives false.
		SystemState newSystem = SystemsManager.getInstance().getSystem( newName );
		if ( newSystem == null ) { return false; }
		
		Set<String> newSystemAddresses = new HashSet<String>();
		for ( XIVAbstractObject port : ObjectsManager.getInstance().getObjectsByType( newSystem, ObjectsManager.ObjectType.FC_PORT ) ) {
			newSystemAddresses.add( String.valueOf( ((FCPort) port).getWWPN() ).toLowerCase() );
		}
		for ( XIVAbstractObject ipi : ObjectsManager.getInstance().getObjectsByType( newSystem, ObjectsManager.ObjectType.IP_INTERFACE ) ) {
			newSystemAddresses.add( String.valueOf( ((IPInterface) ipi).getIpAddress() ).toLowerCase() );
		}
		
		for ( XIVAbstractObject object : ObjectsManager.getInstance().getObjectsByType( system, ObjectsManager.ObjectType.TARGET_PORT ) ) {
			TargetPort port = (TargetPort) object;
			if ( targetName.equals( port.getTargetName() ) && !newSystemAddresses.contains( String.valueOf( port.getRemoteAddress() ).toLowerCase() ) ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return true when the iSCSI name of the system's target is the iSCSI name of targetSystem
	 */
	public static boolean doesISCSIInitiatorNameMatch( SystemState targetSystem, SystemState system, String targetName ) {
		// A missing target or a null iSCSI name gives false.
		Target target = (Target) ObjectsManager.getInstance().getObjectByName( system, ObjectsManager.ObjectType.TARGET, targetName );
		String targetSystemISCSIName = targetSystem.getSystemProperty( SystemConfigEntry.ConfigNames.ISCSI_NAME.getTag() );
		return target != null && target.getISCSIName() != null && target.getISCSIName().equals( targetSystemISCSIName );
	}

	public static String getPerfClassRenameCommand(String newName, String name) {
		return getObjectRenameCommand("perf_class_rename ", "perf_class=", newName, name);
	}

	/**
	 * A password of the current system's length limits, of printable characters but quotes and
	 * backticks.
	 */
	public static boolean isValidPassword(String pass) {
		// The bounds come from the current system: a minimum of 6 and a maximum of 12 build the
		// quantifier {6,12}.
		SystemState system = XIVState.getCurrentSystem();
		return pass.matches( "([\\p{Graph}&&[^\"'`]]){" + system.getMinPassLength() + "," + system.getMaxPassLength() + "}" );
	}

	/**
	 * @return the names of the clusters, and of the hosts outside a cluster, that the user group
	 * accesses (column 3 of a cluster row, columns 20 and 15 of a host row), comma separated
	 */
	@Deprecated
	public static String getAccessList( String userGroup ) {
		// Clusters are listed first, then hosts. A host counts only when its column 15 is empty,
		// so hosts inside a cluster are covered through their cluster. Names are joined with
		// commas and no spaces.
		StringBuilder accessList = new StringBuilder();
		SystemState system = XIVState.getCurrentSystem();
		for ( int i = 0; i < system.getClusters().getSize(); i++ ) {
			Vector cluster = (Vector) system.getClusters().getS_objectTable().get( i );
			if ( userGroup.equals( cluster.get( 3 ) ) ) {
				accessList.append( accessList.length() > 0 ? "," : "" ).append( cluster.get( 0 ) );
			}
		}
		for ( int i = 0; i < system.getHosts().getSize(); i++ ) {
			Vector host = (Vector) system.getHosts().getS_objectTable().get( i );
			if ( userGroup.equals( host.get( 20 ) ) && ((String) host.get( 15 )).length() == 0 ) {
				accessList.append( accessList.length() > 0 ? "," : "" ).append( host.get( 0 ) );
			}
		}
		return accessList.toString();
	}

	/**
	 * @return the names of the hosts in the current system's cluster (column 15 of a host row)
	 */
	@Deprecated
	public static String[] getClusterHosts( String cluster ) {
		// Column 15 is compared untrimmed while names are trimmed. A null table gives an empty
		// array.
		List<String> hosts = new ArrayList<String>();
		Vector table = XIVState.getCurrentSystem().getHosts().getS_objectTable();
		for ( int i = 0; table != null && i < table.size(); i++ ) {
			Vector host = (Vector) table.get( i );
			if ( cluster.equals( host.get( 15 ) ) ) { hosts.add( ((String) host.get( 0 )).trim() ); }
		}
		return hosts.toArray( new String[hosts.size()] );
	}

	/**
	 * @return the current system's cluster row of the name, or null
	 */
	@Deprecated
	public static Vector getClusterByName( String cluster ) {
		return getObjectFromName( XIVState.getCurrentSystem().getClusters().getS_objectTable(), 0, cluster );
	}

	/**
	 * @return the current system's host row of the name, or null
	 */
	@Deprecated
	public static Vector getHostByName( String host ) {
		return getObjectFromName( XIVState.getCurrentSystem().getHosts().getS_objectTable(), 0, host );
	}

	/**
	 * @return the first row whose column holds the name in its comma separated list, or null
	 */
	public static Vector getObjectContainingName( Vector tableToCheck, int column, String name ) {
		// Cells are split on commas and each part is trimmed, so a cell "a, b,c" matches "b". The
		// cell must be a String.
		for ( int i = 0; tableToCheck != null && i < tableToCheck.size(); i++ ) {
			Vector row = (Vector) tableToCheck.get( i );
			for ( String oneName : ((String) row.get( column )).split( "," ) ) {
				if ( oneName.trim().equals( name ) ) { return row; }
			}
		}
		return null;
	}

	/**
	 * @return the first row whose column1 holds name1 and whose column2 holds name2, or null
	 */
	public static Vector getObjectFrom2NameCross( Vector tableToCheck, int column1, String name1, int column2, String name2 ) {
		// Cells go through String.valueOf and trim, so non-String cells match by their text.
		for ( int i = 0; tableToCheck != null && i < tableToCheck.size(); i++ ) {
			Vector row = (Vector) tableToCheck.get( i );
			if ( name1.equals( String.valueOf( row.get( column1 ) ).trim() ) && name2.equals( String.valueOf( row.get( column2 ) ).trim() ) ) {
				return row;
			}
		}
		return null;
	}

	// The name dialogs of the older frames: the name is checked against a column of the frame's
	// row table.

	/**
	 * Asks for the name of a new object (e.g. "Cluster"), not yet in the table column.
	 * @return the name, or null if cancelled
	 */
	@Deprecated
	public static String addObject( Vector table, int nameColumn, String suggestedName, String objectTitle ) {
		// With no original name the unchanged check never fires, and with no owner column the name
		// must be unique in the whole column.
		return openNameDialog( table, nameColumn, suggestedName, null, -1, null,
				BundleManager.getInstance().getMessage( Resource.actions, "CREATE_OBJECT_NAME", objectTitle ), objectTitle );
	}

	@Deprecated
	public static String createObject( Vector table, int nameColumn, String suggestedName, String objectTitle ) {
		return addObject( table, nameColumn, suggestedName, objectTitle );
	}

	/**
	 * Asks for the name of a copy of the object, not yet in the table column.
	 * @return the name, or null if cancelled
	 */
	@Deprecated
	public static String duplicateObject( Vector table, int nameColumn, String objectName, String objectTitle ) {
		// originalName equals objectName, so keeping the source name is rejected as unchanged.
		return openNameDialog( table, nameColumn, objectName, objectName, -1, null,
				BundleManager.getInstance().getMessage( Resource.actions, "DUPLICATE_OBJECT_NAME", objectTitle, objectName ), objectTitle );
	}

	/**
	 * Asks for a new name of the object, not yet in the table column.
	 * @param table the rows to check, or null to check nothing but the name itself
	 * @return the name, or null if cancelled
	 */
	@Deprecated
	public static String renameObject( Vector table, int nameColumn, String objectName, String objectTitle ) {
		// Checks uniqueness in the whole column.
		return renameObject( table, nameColumn, objectName, objectTitle, false, -1, null );
	}

	/**
	 * @param withinOwner true to check the name only among the rows whose ownerColumn holds owner
	 * (e.g. the port sets of one target)
	 */
	@Deprecated
	public static String renameObject( Vector table, int nameColumn, String objectName, String objectTitle, boolean withinOwner, int ownerColumn, String owner ) {
		// The owner column takes part only with withinOwner; otherwise -1 selects the
		// single-column check.
		return openNameDialog( table, nameColumn, objectName, objectName, withinOwner ? ownerColumn : -1, owner,
				BundleManager.getInstance().getMessage( Resource.actions, "RENAME_OBJECT_NAME", objectTitle, objectName ), objectTitle );
	}

	/**
	 * The anonymous parm validates each entry in order and stops at the first failure: empty,
	 * equal to originalName, longer than the maximum length, not accepted by isValidName, then
	 * already used. The last check looks at nameColumn alone or, with an owner column, at the name
	 * together with owner. The failing message is kept in validationMessage for
	 * getValidationErrorMessage and is cleared on each call.
	 */
	private static String openNameDialog( final Vector table, final int nameColumn, String initialName, final String originalName,
			final int ownerColumn, final String owner, String title, String objectTitle ) {
		XIVDialogParm parm = new XIVDialogParm() {
			private String validationMessage;

			@Override
			public XIVDialogCallBackValidationInterface.ValidationState callBackValidation( Object objToValidate, boolean backgroundThread, XIVDialog parentDialog ) {
				// The name is trimmed before every check, so leading or trailing spaces never
				// count.
				String name = objToValidate.toString().trim();
				validationMessage = null;
				if ( Util.isEmpty( name ) ) {
					validationMessage = XIVProperties.getInstance().getMessageProperty( "NAME_EMPTY" );
				} else if ( name.equals( originalName ) ) {
					validationMessage = Constants.TT_RENAME_NAMES_EQUALS;
				} else if ( isNameTooLong( name, getMaxLength() ) ) {
					validationMessage = XIVProperties.getInstance().getMessageProperty( "NAME_TOO_LONG", getMaxLength() );
				} else if ( !isValidName( name ) ) {
					validationMessage = XIVProperties.getInstance().getMessageProperty( "NAME_INVALID" );
				} else if ( ownerColumn < 0 ? !checkUniqueIdentifier( table, name, nameColumn )
						: !checkUniqueDoubleIdentifier( table, name, nameColumn, owner, ownerColumn ) ) {
					validationMessage = XIVProperties.getInstance().getMessageProperty( "NAME_EXIST" );
				}
				return validationMessage != null ? XIVDialogCallBackValidationInterface.ValidationState.INVALID
						: XIVDialogCallBackValidationInterface.ValidationState.VALID;
			}

			@Override
			public String getValidationErrorMessage() {
				return validationMessage;
			}
		};
		parm.setReturnString( initialName );
		// The limit of 63 matches the default of isNameTooLong.
		parm.setMaxLength( 63 );
		
		XIVDialog nameDialog = new XIVDialog( title, BundleManager.getInstance().getMessage( Resource.actions, "ENTER_NEW_OBJECT_NAME", objectTitle ), 2, 3, parm );
		nameDialog.setLocationRelativeTo( XIVPortal.getPortalPanel() );
		XIVPortal.setModalDialogIsOpened( true );
		nameDialog.setVisible( true );
		XIVPortal.setModalDialogIsOpened( false );
		
		String newName = parm.getReturnString();
		// The result is trimmed like the validated value, and is null when no name came back.
		return newName == null ? null : newName.trim();
	}

	/**
	 * Asks for a mapping type (the host types of the current system's version).
	 * @return the new type, or null if cancelled or unchanged
	 */
	@Deprecated
	public static String changeMappingType( String currentType, String objectTitle ) {
		// Offers the host type literals for the current system's version and preselects the
		// current type, or the first entry when the current type is not in the list.
		String[] types = Host.HostType.getLiterals( XIVState.getCurrentSystem().getSystemVersionEnum() );
		XIVDialogParm parm = new XIVDialogParm();
		parm.setList( types );
		parm.setSelectedComboIndex( Math.max( 0, Arrays.asList( types ).indexOf( currentType ) ) );
		
		XIVDialog typeDialog = new XIVDialog( BundleManager.getInstance().getMessage( Resource.actions, "CHANGE_TYPE", objectTitle ),
				BundleManager.getInstance().getMessage( Resource.actions, "SELECT_TYPE", objectTitle ), 2, 5, parm, "MAPPING_TYPE_COMBO" );
		typeDialog.setLocationRelativeTo( XIVPortal.getPortalPanel() );
		XIVPortal.setModalDialogIsOpened( true );
		typeDialog.setVisible( true );
		XIVPortal.setModalDialogIsOpened( false );
		
		// A null return string means cancelled, and choosing the current type again also gives
		// null.
		if ( parm.getReturnString() == null ) { return null; }
		String newType = types[parm.getReturnInt()];
		return newType.equals( currentType ) ? null : newType;
	}

	/**
	 * Asks for a LUN map of the current system (the first choice is none).
	 * @return the index of the chosen map, -1 for none, -2 if cancelled
	 */
	@Deprecated
	public static int openSelectMapDialog( String currentMap, String title ) {
		// Slot 0 is VALUE_NONE_G and map i sits at slot i + 1, so the preselection stays 0 unless
		// currentMap matches a trimmed map name.
		Vector maps = XIVState.getCurrentSystem().getLUNMaps().getS_objectTable();
		int mapsCount = maps == null ? 0 : maps.size();
		String[] names = new String[mapsCount + 1];
		names[0] = Constants.VALUE_NONE_G;
		int selected = 0;
		for ( int i = 0; i < mapsCount; i++ ) {
			names[i + 1] = ((String) ((Vector) maps.get( i )).get( Constants.LunsMapsTableColumns.NAME.ordinal() )).trim();
			if ( names[i + 1].equals( currentMap ) ) { selected = i + 1; }
		}
		
		XIVDialogParm parm = new XIVDialogParm();
		parm.setList( names );
		parm.setSelectedComboIndex( selected );
		XIVDialog mapDialog = new XIVDialog( title, BundleManager.getInstance().getMessage( Resource.actions, "SELECT_MAP" ), 2, 5, parm );
		mapDialog.setLocationRelativeTo( XIVPortal.getPortalPanel() );
		XIVPortal.setModalDialogIsOpened( true );
		mapDialog.setVisible( true );
		XIVPortal.setModalDialogIsOpened( false );
		
		// Undoes the slot offset: combo index 2 reads maps.get(1) and returns that row's INDEX
		// column.
		if ( parm.getReturnString() == null ) { return -2; }
		if ( parm.getReturnInt() == 0 ) { return -1; }
		return (Integer) ((Vector) maps.get( parm.getReturnInt() - 1 )).get( Constants.LunsMapsTableColumns.INDEX.ordinal() );
	}

	/**
	 * Creates a LUN map on the current system with a name the user gives.
	 * @return the map's name, or null if cancelled or refused
	 */
	@Deprecated
	public static String createNewMap( Component refComponent, boolean updateAfter ) {
		// Refuses once the map count would pass the system maximum: with 10 maps and a maximum of
		// 10, the check 11 > 10 shows LUNS_MAPS_TOO_MANY. The name dialog then checks the name
		// against the LUN maps' name column.
		SystemState system = XIVState.getCurrentSystem();
		if ( system.getLUNMaps().getSize() + 1 > system.getSysDefs().getMaxMaps() ) {
			MessageDialogs.showMessage( XIVProperties.getInstance().getMessageProperty( "LUNS_MAPS_TOO_MANY", "" + system.getSysDefs().getMaxMaps() ),
					BundleManager.getInstance().getMessage( Resource.actions, "CREATE_OBJECT_NAME", "LUN Map" ), false );
			return null;
		}
		String newName = addObject( system.getLUNMaps().getS_objectTable(), Constants.LunsMapsTableColumns.NAME.ordinal(), "", "LUN Map" );
		if ( newName == null ) { return null; }
		
		log.debug( "Going to create LUN map " + newName );
		String command = "map_create map=" + StorageUtil.addQuoteToName( newName );
		// The deprecated runner shows failures darkened, with the partially-failed message.
		return runSetCommand( refComponent, "map_create ", command, true, updateAfter ) ? newName : null;
	}

	/**
	 * Opens the mapping of the current system's host or cluster by its name.
	 * @param type "Host" for a host, else a cluster
	 */
	@Deprecated
	public static void goToMapping( int mapIndex, String objectName, String type ) {
		// Finds the object by name, as a host when type is "Host" and as a cluster otherwise; an
		// unknown name does nothing. The map index is stored in XIVState.s_currentMapLun before
		// the frame switch.
		SystemState system = XIVState.getCurrentSystem();
		XIVLogicalObject hostOrCluster = ObjectsManager.getInstance().getObjectByName( system,
				"Host".equals( type ) ? ObjectsManager.ObjectType.HOST : ObjectsManager.ObjectType.CLUSTER, objectName );
		if ( hostOrCluster == null ) { return; }
		
		XIVState.s_currentMapLun = mapIndex;
		goToMapping( hostOrCluster );
	}

	/**
	 * Opens the mapping of the current system's host or cluster that the map of that index (LUN
	 * maps table) belongs to.
	 * @param mapName the map's name, logged when no host or cluster has the map
	 */
	@Deprecated
	public static void goToMapping( int mapIndex, String mapName ) {
		// Looks for a cluster owning the map first, then a host.
		XIVLogicalObject hostOrCluster = getHostOrClusterOfMap( XIVState.getCurrentSystem(), mapIndex );
		if ( hostOrCluster == null ) {
			log.debug( "No host or cluster has the LUN map " + mapName );
			return;
		}
		
		XIVState.s_currentMapLun = mapIndex;
		goToMapping( hostOrCluster );
	}

	/**
	 * Opens the mapping of the current system's host of the row (hosts table); a host still linked
	 * to the default map gets a new map of its own first.
	 */
	@Deprecated
	public static void goToMappingAndAddMapIfNeeded( int hostRow, Component refComponent ) {
		// Reads the host's name from column 0, its map index from column 19 and its map name from
		// column 18. A host still on DEFAULT_MAP_NAME gets a new map, created without a refresh
		// and then linked with one; the index becomes -1 because the host is found again by name.
		// Cancelling, or a failed command, stops before the frame switch.
		Vector host = (Vector) XIVState.getCurrentSystem().getHosts().getS_objectTable().get( hostRow );
		String hostName = ((String) host.get( 0 )).trim();
		int mapIndex = (Integer) host.get( 19 );
		if ( XIVState.getCurrentSystem().DEFAULT_MAP_NAME.equals( host.get( 18 ) ) ) {
			String newMap = createNewMap( refComponent, false );
			if ( newMap == null ) { return; }
			
			String command = "map_link_host map=" + StorageUtil.addQuoteToName( newMap ) + " " + "host=" + StorageUtil.addQuoteToName( hostName );
			if ( !runSetCommand( refComponent, "map_link_host ", command, true, true ) ) { return; }
			mapIndex = -1;
		}
		goToMapping( mapIndex, hostName, "Host" );
	}

	// The LUN rows of the older mapping frame: the current map's LUN table
	// (Constants.MappingLUNsTableColumns), which lists every LUN of the map.

	/**
	 * @return true when the row's column holds no volume index (0 or less)
	 */
	public static boolean isFree( Vector table, int row, int column ) {
		// A null cell or an index of 0 or less means free. Other values must parse as an int after
		// trimming.
		Object volumeIndex = ((Vector) table.get( row )).get( column );
		return volumeIndex == null || Integer.parseInt( volumeIndex.toString().trim() ) <= 0;
	}

	/**
	 * @return the rows of the next count free LUNs of the current map from the row on; a LUN that
	 * is not found is given as the row count of the table
	 */
	@Deprecated
	public static int[] findNextFreeLUNLocation( int fromRow, int count ) {
		// Every slot starts as the table size, so a LUN that is not found is marked by a row past
		// the end. For example, with 5 rows of which 1 and 3 are free, fromRow 0 and count 3 give
		// {1, 3, 5}. A negative fromRow starts at 0.
		Vector luns = XIVState.getCurrentSystem().getCurrentMapLunTable();
		int[] freeRows = new int[count];
		Arrays.fill( freeRows, luns.size() );
		int found = 0;
		for ( int row = Math.max( fromRow, 0 ); row < luns.size() && found < count; row++ ) {
			if ( isFree( luns, row, Constants.MappingLUNsTableColumns.VOLUME_INDEX.ordinal() ) ) {
				freeRows[found++] = row;
			}
		}
		return freeRows;
	}

	/**
	 * @return the host or cluster whose mapping has the index, or null
	 */
	private static XIVLogicalObject getHostOrClusterOfMap( SystemState system, int mapIndex ) {
		// A cluster owning the map takes precedence over a host.
		Cluster cluster = HostsUtils.getClusterByMapIndex( system, String.valueOf( mapIndex ) );
		return cluster != null ? cluster : HostsUtils.getHostByMapIndex( system, String.valueOf( mapIndex ) );
	}

	private static String getMapCommand( String command, XIVLogicalObject hostOrCluster ) {
		// Appends "cluster=" or "host=" with the quoted name, chosen by the object's class.
		return command + (hostOrCluster instanceof Cluster ? "cluster=" : "host=") + StorageUtil.addQuoteToName( hostOrCluster.getName() );
	}

	/**
	 * Maps the volumes of the rows of the mapping frame's volume table (the table beside the LUN
	 * table, its name in column 0) to the LUNs of the rows of the current map.
	 * @return true if all were mapped
	 */
	@Deprecated
	public static boolean createLUNs( JTable lunsTable, int[] volumeRows, int[] lunRows, int mapIndex ) {
		// Needs both the owner of the map and the volume table of the same internal frame; without
		// either, nothing runs and false is returned. volumeRows[i] is paired with lunRows[i], and
		// the loop stops at the shorter array or at the first LUN row past the table. Every
		// command runs even after a failure, and only the iteration where i equals
		// volumeRows.length - 1 asks for a refresh.
		SystemState system = XIVState.getCurrentSystem();
		XIVLogicalObject hostOrCluster = getHostOrClusterOfMap( system, mapIndex );
		JTable volumesTable = getSiblingTable( lunsTable );
		if ( hostOrCluster == null || volumesTable == null ) { return false; }
		
		Vector luns = system.getCurrentMapLunTable();
		boolean allMapped = true;
		for ( int i = 0; i < volumeRows.length && i < lunRows.length && lunRows[i] < luns.size(); i++ ) {
			String volumeName = String.valueOf( volumesTable.getModel().getValueAt( volumeRows[i], 0 ) ).trim();
			Object lun = ((Vector) luns.get( lunRows[i] )).get( Constants.MappingLUNsTableColumns.LUN.ordinal() );
			String command = getMapCommand( Constants.OBJECT_MAP_VOLUME[1], hostOrCluster ) + " vol=" + StorageUtil.addQuoteToName( volumeName ) + " lun=" + lun;
			allMapped &= runSetCommand( system, lunsTable, Constants.OBJECT_MAP_VOLUME[1], command, true, i == volumeRows.length - 1 );
		}
		return allMapped;
	}

	/**
	 * Unmaps the volumes of the rows of the current map.
	 * @return true if all were unmapped
	 */
	@Deprecated
	public static boolean deleteLUNs( JTable refTable, int[] lunRows, int mapIndex ) {
		// Rows that are already free are skipped; the rest are unmapped by volume name. Each
		// failure clears the result while the loop continues, and the refresh is requested on the
		// iteration for the last row.
		SystemState system = XIVState.getCurrentSystem();
		XIVLogicalObject hostOrCluster = getHostOrClusterOfMap( system, mapIndex );
		if ( hostOrCluster == null ) { return false; }
		
		Vector luns = system.getCurrentMapLunTable();
		boolean allUnmapped = true;
		for ( int i = 0; i < lunRows.length; i++ ) {
			Vector lun = (Vector) luns.get( lunRows[i] );
			if ( isFree( luns, lunRows[i], Constants.MappingLUNsTableColumns.VOLUME_INDEX.ordinal() ) ) { continue; }
			String volumeName = ((String) lun.get( Constants.MappingLUNsTableColumns.VOLUME_NAME.ordinal() )).trim();
			String command = getMapCommand( Constants.OBJECT_UNMAP_VOLUME[1], hostOrCluster ) + " vol=" + StorageUtil.addQuoteToName( volumeName );
			allUnmapped &= runSetCommand( system, refTable, Constants.OBJECT_UNMAP_VOLUME[1], command, true, i == lunRows.length - 1 );
		}
		return allUnmapped;
	}

	/**
	 * Moves the volumes of the rows of the current map to the LUNs of the free rows, in order.
	 * @return true if all were moved
	 */
	@Deprecated
	public static boolean moveLUNs( JTable lunsTable, int[] lunRows, int[] freeRows ) {
		// The map comes from XIVState.s_currentMapLun. Each volume is unmapped and then mapped to
		// the LUN of freeRows[i]. The map command runs only after a successful unmap, and only the
		// last row's map command asks for a refresh.
		SystemState system = XIVState.getCurrentSystem();
		XIVLogicalObject hostOrCluster = getHostOrClusterOfMap( system, XIVState.s_currentMapLun );
		if ( hostOrCluster == null ) { return false; }
		
		Vector luns = system.getCurrentMapLunTable();
		boolean allMoved = true;
		for ( int i = 0; i < lunRows.length && i < freeRows.length && freeRows[i] < luns.size(); i++ ) {
			if ( isFree( luns, lunRows[i], Constants.MappingLUNsTableColumns.VOLUME_INDEX.ordinal() ) ) { continue; }
			String volumeName = ((String) ((Vector) luns.get( lunRows[i] )).get( Constants.MappingLUNsTableColumns.VOLUME_NAME.ordinal() )).trim();
			Object newLun = ((Vector) luns.get( freeRows[i] )).get( Constants.MappingLUNsTableColumns.LUN.ordinal() );
			String volume = " vol=" + StorageUtil.addQuoteToName( volumeName );
			boolean moved = runSetCommand( system, lunsTable, Constants.OBJECT_UNMAP_VOLUME[1], getMapCommand( Constants.OBJECT_UNMAP_VOLUME[1], hostOrCluster ) + volume, true, false )
					&& runSetCommand( system, lunsTable, Constants.OBJECT_MAP_VOLUME[1], getMapCommand( Constants.OBJECT_MAP_VOLUME[1], hostOrCluster ) + volume + " lun=" + newLun, true, i == lunRows.length - 1 );
			allMoved &= moved;
		}
		return allMoved;
	}

	/**
	 * @return the other table of the frame holding the table (the volume table beside the LUN
	 * table), or null
	 */
	private static JTable getSiblingTable( JTable table ) {
		// The enclosing JInternalFrame bounds the search, so a table outside one has no sibling.
		Component frame = SwingUtilities.getAncestorOfClass( javax.swing.JInternalFrame.class, table );
		return frame == null ? null : findOtherTable( (java.awt.Container) frame, table );
	}

	/**
	 * Searches the component tree depth first and returns the first JTable other than the given
	 * one, so with more tables in the frame the result depends on component order.
	 */
	private static JTable findOtherTable( java.awt.Container container, JTable table ) {
		for ( Component child : container.getComponents() ) {
			if ( child instanceof JTable && child != table ) { return (JTable) child; }
			if ( child instanceof java.awt.Container ) {
				JTable found = findOtherTable( (java.awt.Container) child, table );
				if ( found != null ) { return found; }
			}
		}
		return null;
	}

	/**
	 * @return true unless the row of the mapping frame's LUN table is disabled
	 */
	@Deprecated
	public static boolean isLunEnabled( int lunRow ) {
		return !XIVDesktop.getInstance().getXMappingLUNsFrame().isLunDisabled( lunRow );
	}

	/**
	 * @return true when the host or cluster of the mapping frame is a cluster
	 */
	@Deprecated
	public static boolean isMappedObjectCluster() {
		return MappingLUNsXFrame.getHostOrCluster() instanceof Cluster;
	}

	/**
	 * @return true when the LUN of the row of the mapping frame's LUN table is mapped by the
	 * cluster of the mapped host
	 */
	@Deprecated
	public static boolean isLunBelongsToContainingCluster( int lunRow ) {
		// A row with no LUN object gives false.
		LUNsTableObject lun = XIVDesktop.getInstance().getXMappingLUNsFrame().getLunByRow( lunRow );
		return lun != null && MappingLUNsUtil.isLunBelongsToContainingCluster( XIVState.getCurrentSystem(), lun, MappingLUNsXFrame.getMapIndex() );
	}

	/**
	 * @return true when the LUN is mapped by the cluster of the current system's host
	 */
	@Deprecated
	public static boolean isLunBelongsToContainingCluster( Integer lun, String hostName ) {
		// Follows the host to its cluster by cluster index, then to the cluster's LUN map by map
		// index; any missing link gives false. It matches when any LUN map entry has a LUN index
		// equal to lun.
		SystemState system = XIVState.getCurrentSystem();
		Host host = (Host) ObjectsManager.getInstance().getObjectByName( system, ObjectsManager.ObjectType.HOST, hostName );
		if ( host == null || Util.isEmpty( host.getCluster() ) ) { return false; }
		
		Cluster cluster = (Cluster) ObjectsManager.getInstance().getObjectByUniqueId( system, ObjectsManager.ObjectType.CLUSTER, host.getClusterIndex() );
		Mappings map = cluster == null ? null : (Mappings) ObjectsManager.getInstance().getObjectByUniqueId( system, ObjectsManager.ObjectType.LUN_MAP, cluster.getMapIndex() );
		if ( map == null || map.getMappings() == null ) { return false; }
		
		for ( LunMap lunMap : map.getMappings() ) {
			if ( lunMap.getLunIndex().equals( lun ) ) { return true; }
		}
		return false;
	}

	/**
	 * Extracts, from each object, the value that checkUniqueParameter compares.
	 */
	public static interface ParameterGetter {
		
		public Object getParameter( XIVAbstractObject obj );
		
	}
	
	
	/**
	 * Running totals of the volume and snapshot use counts for the partitions report.
	 */
	private static class CTEDiskUseStatus{
		int vol_use = 0;
		int snapshot_use = 0;
	}
	
	/**
	 * Runs one cte_get_disk_use_status command per disk under MultipleCommandsUtil's progress
	 * handling. Each disk's counts are added into the shared CTEDiskUseStatus, and the totals are
	 * shown at the end.
	 */
	private static class getDiskCteUseStatusLogics implements MultipleCommandsUtil.MultiCommandWithLogics
	{
		private String runCommandProgressText;
		private int runCommandProgressPercents;
		private int commToRunNum;
		private int commRunnedNum;
		private CTEDiskUseStatus systemDiskUseStatus;
		private List<String> diskIds;
		private SystemState system;
		private boolean isSDS;


		/**
		 * The totals object is filled in place and read by the closing message.
		 */
		public getDiskCteUseStatusLogics(SystemState system, List<String> diskIds, CTEDiskUseStatus systemDiskUseStatus) {
			this.diskIds = diskIds;
			this.systemDiskUseStatus = systemDiskUseStatus; 
			this.system = system;
			isSDS = system.isSDS();
		}

		@Override
		public void pause()
		{}

		/**
		 * Restores the last progress text and percentage when the run resumes.
		 */
		@Override
		public void resume()
		{
			MultipleCommandsUtil.setProgress( runCommandProgressPercents, runCommandProgressText );
		}

		@Override
		public void run()
		{	
			runCommandProgressPercents = 0;
			boolean firstCommand = true;
			
			commToRunNum = diskIds.size();
			
			// Disks are queried one at a time. The first command is bracketed by the timing test
			// calls, and the total count is passed when it finishes.
			for (int i = 0; i < commToRunNum; ++i) {

				if (firstCommand) {
					MultipleCommandsUtil.startFirstCommandTimingTest();
				}
				
				commRunnedNum = i + 1;
				
				runCommandProgressText = BundleManager.getInstance().getMessage( Resource.messages, "RETRIEVE_DISK", diskIds.get(i), commRunnedNum, commToRunNum);
				String errorMsg = BundleManager.getInstance().getMessage( Resource.messages, "RETRIEVE_DISK_FAILURE", diskIds.get(i), commRunnedNum, commToRunNum);
								
				CTEDiskUseStatus diskUsage = getDiskUsage(system, diskIds.get(i));
				// A failed disk aborts the whole run with its failure text, so the partial totals
				// are never reported.
				if( diskUsage == null ) {
					MultipleCommandsUtil.abort( system.getMachineName(), runCommandProgressPercents, errorMsg, "" );
					return;
				}
				
				systemDiskUseStatus.vol_use += diskUsage.vol_use;
				systemDiskUseStatus.snapshot_use += diskUsage.snapshot_use;
				
				if (firstCommand) {
					MultipleCommandsUtil.finishFirstCommandTimingTest(commToRunNum);
					firstCommand = false;
				}

				// The percentage is truncated: after 3 of 8 disks, 3 / 8 * 100 = 37.5 gives 37.
				runCommandProgressPercents = (int) ((float) commRunnedNum / commToRunNum * 100);
				MultipleCommandsUtil.setProgress( runCommandProgressPercents, runCommandProgressText );
				}
			
			// An empty disk list skips the loop and still reports zero totals.
			MultipleCommandsUtil.done();
			
			// Displaying count results on the Swing event thread
			SwingUtilities.invokeLater( new Runnable()
			{
				
				@Override
				public void run()
				{
					// Modules are counted as the distinct third colon-separated fields of the disk
					// ids.
					HashSet<String> modules = new HashSet<String>();
					for(String disk: diskIds) {
						modules.add(disk.split(":")[2]);
					}
					
					final String message = XIVProperties.getInstance().getMessageProperty("PARTITION_COUNT",
							systemDiskUseStatus.vol_use + systemDiskUseStatus.snapshot_use, modules.size(), diskIds.size(),
							systemDiskUseStatus.vol_use, systemDiskUseStatus.snapshot_use);
					
					final String title = BundleManager.getInstance().getMessage( Resource.toolbars, "MENU_TOOLS_PARTITIONS_COUNT" );
					
					MessageDialogs.confirmMessage( message, title, true, 0, XIVPortal.getInstance() );
				}
				
			});
		}
		
	}
	
	/**
	 * Returns null when the command throws or gives no response, which makes the caller abort.
	 * Without a disk_account entry both counts stay 0. Otherwise the first entry's
	 * d_volume_use_cnt and d_snapshot_use_cnt strings are parsed as ints.
	 */
	private static CTEDiskUseStatus getDiskUsage(SystemState system, String disk_id ) {

		CTEDiskUseStatus diskUse = new CTEDiskUseStatus();
		String command = "cte_get_disk_use_status disk_id=" + disk_id;
		MishmashMapResponse response = null;
		
		try {
			response = AdministratorCmd.getInstance().runCommandThroughMSMS( system, command);
		} catch (Exception e) {
			log.error("Couldn't run command", e);
			return null;
		}
		
		if (response == null) {
			return null;
		}
		
		IMsmsParameterValue msmsParameterValue = response.get( "disk_account" );
		if( msmsParameterValue != null) {
			Collection<Map<String, IMsmsParameterValue>> objsParamsList = (Collection<Map<String, IMsmsParameterValue>>)msmsParameterValue.getValue();
			Map<String, IMsmsParameterValue> objParams = objsParamsList.iterator().next();
			String volUse = (String)objParams.get("d_volume_use_cnt").getValue();
			String snapshotUse = (String)objParams.get("d_snapshot_use_cnt").getValue();
			diskUse.vol_use = Integer.valueOf(volUse);
			diskUse.snapshot_use = Integer.valueOf(snapshotUse);
			log.debug("disk:" + disk_id + " d_volume_use_cnt:" + diskUse.vol_use + " d_snapshot_use_cnt" + diskUse.snapshot_use);
		}

		return diskUse;
		
	}
	
		
	/**
	 * Queries every disk except those whose current function is "no", by component id, then starts
	 * the multi-command run that reports the partition counts.
	 */
	public static void showPartitionsCount(SystemState system) {

		ArrayList<String> diskIds = new ArrayList<String>();

		for (XIVAbstractObject disk : ObjectsManager.getInstance().getObjectsByType( system, ObjectsManager.ObjectType.DISK )) {
			if (((Disk)disk).getCurrentFunction().equals("no")) {
				continue;
			}
			diskIds.add(((Disk)disk).getComponentID());
		}
		CTEDiskUseStatus cteDisksUseStatus = new CTEDiskUseStatus();
		MultipleCommandsUtil.runMultipleCommandWithLogics( new getDiskCteUseStatusLogics(system, diskIds, cteDisksUseStatus) );
	}

	/**
	 * Wraps the name in double quotes as it is: vol1 becomes "vol1".
	 */
	public static String addQuoteToName(String name) {
		return "\"" + name + "\"";
	}
	
	/**
	 * True unless the text is all digits and parses to more than 0. "5" gives false; "0" and "-5"
	 * give true.
	 */
	public static boolean isNotPositiveNumber( String number ) {
		if ( isValidNumber( number ) ) {
			long num = Long.parseLong( number );
			if (num > 0) { return false; }
		}
		
		return true;
	}
	
	/**
	 * A name containing "#" counts as a temporary compression volume. null gives false.
	 */
	public static boolean isTemporaryCompressionVolume( String volumeName ) {
		return volumeName != null && volumeName.contains( "#" );
	}

}
