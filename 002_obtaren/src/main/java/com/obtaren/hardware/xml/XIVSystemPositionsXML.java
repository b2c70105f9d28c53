package com.obtaren.hardware.xml;

import com.obtaren.XIVMachineLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.common.xml.XMLParser;
import com.obtaren.state.XIVState;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Positions of the system components (rack, modules, disks, switches, UPSs) of the hardware view, read from the positions file for the current system size
 * (images/Hardware/System/Size&lt;n&gt;/positions.xml, in the format XIVCreateSystemPositionsTemplate writes).
 * It is read again whenever the current system or the system size changes, and its positions are handed to XIVMachineLayout.
 * <p>The file holds the positions of a machine drawn at 0,0; they are taken into the layout where the machine stands now (sX, sY), and
 * recalcShiftsAndSizes then moves the whole layout to the machine shift the file gives.</p>
 */
public class XIVSystemPositionsXML {
	private static final Logger log = Logger.getLogger(XIVSystemPositionsXML.class);

	public final static String xmlBasePath = Constants.USER_DIR + Constants.OS_DELIMITER + Constants.HARDWARE_DIR + Constants.OS_DELIMITER + "System" + Constants.OS_DELIMITER;

	private static XIVSystemPositionsXML m_Instance;

	/** The parsed positions file, or null when it could not be read. */
	private Object xmlDoc = null;

	public static XIVSystemPositionsXML getInstance() {
		if (m_Instance == null) {
			m_Instance = new XIVSystemPositionsXML();
		}
		return m_Instance;
	}

	public void reloadXML() {
		String fullPath = xmlBasePath + "Size" + XIVState.s_currentSystemSize + Constants.OS_DELIMITER + "positions.xml";
		log.debug("Going to load positions.xml for system size " + XIVState.s_currentSystemSize + " ...");
		try {
			xmlDoc = XMLMachine.xmlParser.getXMLDoc(fullPath, true);
			updateLayout();
		} catch (Exception e) {
			xmlDoc = null;
			log.error("Couldn't load positions xml file: " + fullPath + ". Error: " + e.getMessage());
		}
	}

	/**
	 * Fills the positions of XIVMachineLayout that MachineHW reads: the patch panel, the switches cover, then the switches, RPSs,
	 * chewbacca cards, modules (with their disks) and UPSs of the rack, each in the order of the file.
	 */
	private void updateLayout() {
		XMLParser p = XMLMachine.xmlParser;
		Object machine = p.getFirstRootElements(xmlDoc, "machine");
		Object pp = p.getFirstChildElement(machine, "patchPanel");
		XIVMachineLayout.ppX = x(pp);
		XIVMachineLayout.ppY = y(pp);
		Object animation = p.getFirstChildElement(pp, "animation");
		XIVMachineLayout.ppAnimationX = x(animation);
		XIVMachineLayout.ppAnimationY = y(animation);
		XIVMachineLayout.ppAnimationLength = value(animation, "l");
		XIVMachineLayout.ppTitleX = x(p.getFirstChildElement(pp, "text"));
		XIVMachineLayout.ppTitleY = y(p.getFirstChildElement(pp, "text"));
		// the ports' corner and gaps are offsets within the patch panel
		Object ports = p.getFirstChildElement(pp, "ports");
		XIVMachineLayout.ppPortTLX = value(ports, "xTL");
		XIVMachineLayout.ppPortTLY = value(ports, "yTL");
		XIVMachineLayout.ppPortGapX = value(ports, "xGap");
		XIVMachineLayout.ppPortGapYs = value(ports, "yGapS");
		XIVMachineLayout.ppPortGapYl = value(ports, "yGapL");
		Object fcPorts = p.getFirstChildElement(ports, "fcPorts");
		XIVMachineLayout.ppPortFCw = value(fcPorts, "w");
		XIVMachineLayout.ppPortFCh = value(fcPorts, "h");
		XIVMachineLayout.ppPortGapYfc = value(fcPorts, "g");
		List<?> fc = p.getAllSonElements(fcPorts, "fc");
		XIVMachineLayout.ppFCBalloonsX = xs(fc, "balloon");
		XIVMachineLayout.ppFCBalloonsY = ys(fc, "balloon");
		XIVMachineLayout.ppFCTextX = xs(fc, "text");
		XIVMachineLayout.ppFCTextY = ys(fc, "text");
		Object iscsiPorts = p.getFirstChildElement(ports, "iscsiPorts");
		XIVMachineLayout.ppPortISCSIw = value(iscsiPorts, "w");
		XIVMachineLayout.ppPortISCSIh = value(iscsiPorts, "h");
		XIVMachineLayout.ppPortGapYiscsi = value(iscsiPorts, "g");
		List<?> iscsi = p.getAllSonElements(iscsiPorts, "iscsi");
		XIVMachineLayout.ppISCSIBalloonsX = xs(iscsi, "balloon");
		XIVMachineLayout.ppISCSIBalloonsY = ys(iscsi, "balloon");
		XIVMachineLayout.ppISCSITextX = xs(iscsi, "text");
		XIVMachineLayout.ppISCSITextY = ys(iscsi, "text");
		Object arrows = p.getFirstChildElement(pp, "arrows");
		Object arrowOpen = p.getFirstChildElement(arrows, "arrowOpen");
		XIVMachineLayout.openPPX = x(arrowOpen);
		XIVMachineLayout.openPPY = y(arrowOpen);
		XIVMachineLayout.openPPPolyX = pointsX(arrowOpen);
		XIVMachineLayout.openPPPolyY = pointsY(arrowOpen);
		Object arrowClose = p.getFirstChildElement(arrows, "arrowClose");
		XIVMachineLayout.closePPX = x(arrowClose);
		XIVMachineLayout.closePPY = y(arrowClose);
		XIVMachineLayout.closePPPolyX = pointsX(arrowClose);
		XIVMachineLayout.closePPPolyY = pointsY(arrowClose);

		Object rack = p.getFirstChildElement(machine, "rack");
		// the cover's area serves each frame of its animation
		Object cover = p.getFirstChildElement(rack, "switchesCover");
		XIVMachineLayout.scX = x(cover);
		XIVMachineLayout.scY = y(cover);
		XIVMachineLayout.switchCoverAnimationLength = value(cover, "l");
		XIVMachineLayout.scPolyX = areasX(Collections.nCopies(XIVMachineLayout.switchCoverAnimationLength, cover));
		XIVMachineLayout.scPolyY = areasY(Collections.nCopies(XIVMachineLayout.switchCoverAnimationLength, cover));
		XIVMachineLayout.resetAnimationSizes();

		List<?> switches = p.getAllSonElements(rack, "switch");
		XIVMachineLayout.switchX = xs(switches, null);
		XIVMachineLayout.switchY = ys(switches, null);
		XIVMachineLayout.switchPolyX = areasX(switches);
		XIVMachineLayout.switchPolyY = areasY(switches);
		XIVMachineLayout.switchBalloonsX = balloonsX(switches);
		XIVMachineLayout.switchBalloonsY = balloonsY(switches);
		XIVMachineLayout.switchAlertsX = xs(switches, "alert");
		XIVMachineLayout.switchAlertsY = ys(switches, "alert");
		XIVMachineLayout.switchTextX = xs(switches, "text");
		XIVMachineLayout.switchTextY = ys(switches, "text");

		List<?> rpses = p.getAllSonElements(rack, "rps");
		XIVMachineLayout.rpsX = xs(rpses, null);
		XIVMachineLayout.rpsY = ys(rpses, null);
		XIVMachineLayout.rpsPolyX = areasX(rpses);
		XIVMachineLayout.rpsPolyY = areasY(rpses);
		XIVMachineLayout.rpsBalloonsX = balloonsX(rpses);
		XIVMachineLayout.rpsBalloonsY = balloonsY(rpses);
		XIVMachineLayout.rpsTextX = xs(rpses, "text");
		XIVMachineLayout.rpsTextY = ys(rpses, "text");

		List<?> chewbaccas = p.getAllSonElements(rack, "chewbacca");
		XIVMachineLayout.chewbaccaX = xs(chewbaccas, null);
		XIVMachineLayout.chewbaccaY = ys(chewbaccas, null);
		XIVMachineLayout.chewbaccaPolyX = areasX(chewbaccas);
		XIVMachineLayout.chewbaccaPolyY = areasY(chewbaccas);
		XIVMachineLayout.chewbaccaBalloonsX = balloonsX(chewbaccas);
		XIVMachineLayout.chewbaccaBalloonsY = balloonsY(chewbaccas);
		XIVMachineLayout.chewbaccaTextX = xs(chewbaccas, "text");
		XIVMachineLayout.chewbaccaTextY = ys(chewbaccas, "text");

		List<?> modules = p.getAllSonElements(rack, "module");
		XIVMachineLayout.cachesX = xs(modules, null);
		XIVMachineLayout.cachesY = ys(modules, null);
		XIVMachineLayout.cachePolyX = areasX(modules);
		XIVMachineLayout.cachePolyY = areasY(modules);
		XIVMachineLayout.cacheBalloonsX = balloonsX(modules);
		XIVMachineLayout.cacheBalloonsY = balloonsY(modules);
		XIVMachineLayout.cacheAlertsX = xs(modules, "alert");
		XIVMachineLayout.cacheAlertsY = ys(modules, "alert");
		XIVMachineLayout.cacheTextX = xs(modules, "text");
		XIVMachineLayout.cacheTextY = ys(modules, "text");
		XIVMachineLayout.moduleLabelX = xs(modules, "label");
		XIVMachineLayout.moduleLabelY = ys(modules, "label");
		// the module's interface name is drawn where its label is (the file has no place of its own for it)
		XIVMachineLayout.cacheInterfacesX = xs(modules, "label");
		XIVMachineLayout.cacheInterfacesY = ys(modules, "label");
		XIVMachineLayout.cacheLightsX = xs(modules, "led");
		XIVMachineLayout.cacheLightsY = ys(modules, "led");
		XIVMachineLayout.diskTextX = xs(modules, "diskText");
		XIVMachineLayout.diskTextY = ys(modules, "diskText");
		// the disks by [module][disk]
		Vector<Vector<Integer>> disksX = new Vector<Vector<Integer>>(), disksY = new Vector<Vector<Integer>>();
		Vector<Vector<Integer>> diskLightsX = new Vector<Vector<Integer>>(), diskLightsY = new Vector<Vector<Integer>>();
		Vector<Vector<Vector<Integer>>> diskPolyX = new Vector<Vector<Vector<Integer>>>(), diskPolyY = new Vector<Vector<Vector<Integer>>>();
		Vector<Vector<Vector<Integer>>> diskBalloonsX = new Vector<Vector<Vector<Integer>>>(), diskBalloonsY = new Vector<Vector<Vector<Integer>>>();
		for (Object module : modules) {
			List<?> disks = p.getAllSonElements(module, "disk");
			disksX.add(xs(disks, null));
			disksY.add(ys(disks, null));
			diskLightsX.add(xs(disks, "led"));
			diskLightsY.add(ys(disks, "led"));
			diskPolyX.add(areasX(disks));
			diskPolyY.add(areasY(disks));
			diskBalloonsX.add(balloonsX(disks));
			diskBalloonsY.add(balloonsY(disks));
		}
		XIVMachineLayout.disksX = disksX;
		XIVMachineLayout.disksY = disksY;
		XIVMachineLayout.diskLightsX = diskLightsX;
		XIVMachineLayout.diskLightsY = diskLightsY;
		XIVMachineLayout.diskPolyX = diskPolyX;
		XIVMachineLayout.diskPolyY = diskPolyY;
		XIVMachineLayout.diskBalloonsX = diskBalloonsX;
		XIVMachineLayout.diskBalloonsY = diskBalloonsY;

		List<?> upses = p.getAllSonElements(rack, "ups");
		XIVMachineLayout.upsesX = xs(upses, null);
		XIVMachineLayout.upsesY = ys(upses, null);
		XIVMachineLayout.upsPolyX = areasX(upses);
		XIVMachineLayout.upsPolyY = areasY(upses);
		XIVMachineLayout.upsBalloonsX = balloonsX(upses);
		XIVMachineLayout.upsBalloonsY = balloonsY(upses);
		XIVMachineLayout.upsAlertsX = xs(upses, "alert");
		XIVMachineLayout.upsAlertsY = ys(upses, "alert");
		XIVMachineLayout.upsTextX = xs(upses, "text");
		XIVMachineLayout.upsTextY = ys(upses, "text");

		XIVMachineLayout.machineShiftX = value(machine, "machineShiftX");
		XIVMachineLayout.machineShiftY = value(machine, "machineShiftY");
		XIVMachineLayout.recalcShiftsAndSizes(false);
	}

	/** The number in the value attribute of the element's child of that name. */
	static int value(Object element, String name) {
		return Integer.parseInt(XMLMachine.xmlParser.getElementSonValueAtt(element, name));
	}

	/** The element's x, taken to where the machine stands now. */
	static int x(Object element) {
		return value(element, "x") + XIVMachineLayout.sX;
	}

	static int y(Object element) {
		return value(element, "y") + XIVMachineLayout.sY;
	}

	/** The x of each element, or of its child of that name when a name is given. */
	static Vector<Integer> xs(List<?> elements, String child) {
		Vector<Integer> v = new Vector<Integer>();
		for (Object element : elements) {
			v.add(x(child == null ? element : XMLMachine.xmlParser.getFirstChildElement(element, child)));
		}
		return v;
	}

	static Vector<Integer> ys(List<?> elements, String child) {
		Vector<Integer> v = new Vector<Integer>();
		for (Object element : elements) {
			v.add(y(child == null ? element : XMLMachine.xmlParser.getFirstChildElement(element, child)));
		}
		return v;
	}

	/** The x of the points of the element's area. */
	static Vector<Integer> pointsX(Object element) {
		return xs(XMLMachine.xmlParser.getAllSonElements(XMLMachine.xmlParser.getFirstChildElement(element, "area"), "point"), null);
	}

	static Vector<Integer> pointsY(Object element) {
		return ys(XMLMachine.xmlParser.getAllSonElements(XMLMachine.xmlParser.getFirstChildElement(element, "area"), "point"), null);
	}

	/** The points of each element's area. */
	static Vector<Vector<Integer>> areasX(List<?> elements) {
		Vector<Vector<Integer>> v = new Vector<Vector<Integer>>();
		for (Object element : elements) {
			v.add(pointsX(element));
		}
		return v;
	}

	static Vector<Vector<Integer>> areasY(List<?> elements) {
		Vector<Vector<Integer>> v = new Vector<Vector<Integer>>();
		for (Object element : elements) {
			v.add(pointsY(element));
		}
		return v;
	}

	/** The [arm, body] of each element's balloon. */
	static Vector<Vector<Integer>> balloonsX(List<?> elements) {
		Vector<Vector<Integer>> v = new Vector<Vector<Integer>>();
		for (Object element : elements) {
			v.add(xs(XMLMachine.xmlParser.getAllSonElements(XMLMachine.xmlParser.getFirstChildElement(element, "balloon")), null));
		}
		return v;
	}

	static Vector<Vector<Integer>> balloonsY(List<?> elements) {
		Vector<Vector<Integer>> v = new Vector<Vector<Integer>>();
		for (Object element : elements) {
			v.add(ys(XMLMachine.xmlParser.getAllSonElements(XMLMachine.xmlParser.getFirstChildElement(element, "balloon")), null));
		}
		return v;
	}
}
