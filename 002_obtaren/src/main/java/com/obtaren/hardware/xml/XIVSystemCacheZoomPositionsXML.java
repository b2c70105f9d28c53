package com.obtaren.hardware.xml;

import com.obtaren.XIVMachineLayout;
import com.obtaren.common.Constants;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.common.xml.XMLParser;
import com.obtaren.state.XIVState;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Positions of the cache components in the zoomed module view of the hardware view, read from the positions file for the current system size
 * (images/Hardware/System/Size&lt;n&gt;/cacheZoomPositions.xml, in the style of the positions file XIVCreateSystemPositionsTemplate writes: under
 * &lt;system&gt;&lt;cacheZoom&gt; the balloon, background, state and area of the zoomed module, then its disks, fans, PSUs, services and
 * SSDs, each with its x, y, text, balloon and area, and "over" for the fans, PSUs and SSDs, and the areas of the module's and the
 * system's thermometers).
 * It is read again whenever the current system or the system size changes, and its positions are handed to XIVMachineLayout, as
 * XIVSystemPositionsXML does.
 */
public class XIVSystemCacheZoomPositionsXML {
	private static final Logger log = Logger.getLogger(XIVSystemCacheZoomPositionsXML.class);

	public final static String xmlBasePath = Constants.USER_DIR + Constants.OS_DELIMITER + Constants.HARDWARE_DIR + Constants.OS_DELIMITER + "System" + Constants.OS_DELIMITER;

	private static XIVSystemCacheZoomPositionsXML m_Instance;

	/** The parsed positions file, or null when it could not be read. */
	private Object xmlDoc = null;

	public static XIVSystemCacheZoomPositionsXML getInstance() {
		if (m_Instance == null) {
			m_Instance = new XIVSystemCacheZoomPositionsXML();
		}
		return m_Instance;
	}

	public void reloadXML() {
		String fullPath = xmlBasePath + "Size" + XIVState.s_currentSystemSize + Constants.OS_DELIMITER + "cacheZoomPositions.xml";
		log.debug("Going to load cacheZoomPositions.xml for system size " + XIVState.s_currentSystemSize + " ...");
		try {
			xmlDoc = XMLMachine.xmlParser.getXMLDoc(fullPath, true);
			updateLayout();
		} catch (Exception e) {
			xmlDoc = null;
			log.error("Couldn't load positions xml file: " + fullPath + ". Error: " + e.getMessage());
		}
	}

	/** Fills the positions of the zoomed module that MachineHW reads; the components fill the arrays in the order of the file. */
	private void updateLayout() {
		XMLParser p = XMLMachine.xmlParser;
		Object zoom = p.getFirstRootElements(xmlDoc, "cacheZoom");
		Object balloon = p.getFirstChildElement(zoom, "balloon");
		XIVMachineLayout.zoomBalloonX = XIVSystemPositionsXML.x(balloon);
		XIVMachineLayout.zoomBalloonY = XIVSystemPositionsXML.y(balloon);
		Object background = p.getFirstChildElement(zoom, "background");
		XIVMachineLayout.cacheBGX = XIVSystemPositionsXML.x(background);
		XIVMachineLayout.cacheBGY = XIVSystemPositionsXML.y(background);
		Object state = p.getFirstChildElement(zoom, "state");
		XIVMachineLayout.cacheStateX = XIVSystemPositionsXML.x(state);
		XIVMachineLayout.cacheStateY = XIVSystemPositionsXML.y(state);
		XIVMachineLayout.zoommedCachePolyX = array(XIVSystemPositionsXML.pointsX(zoom));
		XIVMachineLayout.zoommedCachePolyY = array(XIVSystemPositionsXML.pointsY(zoom));

		List<?> disks = p.getAllSonElements(zoom, "disk");
		fill(disks, null, XIVMachineLayout.cacheDiskX, XIVMachineLayout.cacheDiskY);
		fill(disks, "text", XIVMachineLayout.cacheDiskTextX, XIVMachineLayout.cacheDiskTextY);
		fill(disks, "balloon", XIVMachineLayout.cacheDiskBalloonShiftX, XIVMachineLayout.cacheDiskBalloonShiftY);
		areas(disks, XIVMachineLayout.cacheDiskPolyX, XIVMachineLayout.cacheDiskPolyY);
		List<?> fans = p.getAllSonElements(zoom, "fan");
		fill(fans, null, XIVMachineLayout.cacheFanX, XIVMachineLayout.cacheFanY);
		fill(fans, "over", XIVMachineLayout.cacheFanOverX, XIVMachineLayout.cacheFanOverY);
		fill(fans, "text", XIVMachineLayout.cacheFanTextX, XIVMachineLayout.cacheFanTextY);
		fill(fans, "balloon", XIVMachineLayout.cacheFanBalloonShiftX, XIVMachineLayout.cacheFanBalloonShiftY);
		areas(fans, XIVMachineLayout.cacheFanPolyX, XIVMachineLayout.cacheFanPolyY);
		List<?> psus = p.getAllSonElements(zoom, "psu");
		fill(psus, null, XIVMachineLayout.cachePSX, XIVMachineLayout.cachePSY);
		fill(psus, "over", XIVMachineLayout.cachePSOverX, XIVMachineLayout.cachePSOverY);
		fill(psus, "text", XIVMachineLayout.cachePSTextX, XIVMachineLayout.cachePSTextY);
		fill(psus, "balloon", XIVMachineLayout.cachePSBalloonShiftX, XIVMachineLayout.cachePSBalloonShiftY);
		areas(psus, XIVMachineLayout.cachePSPolyX, XIVMachineLayout.cachePSPolyY);
		List<?> services = p.getAllSonElements(zoom, "service");
		fill(services, null, XIVMachineLayout.cacheServiceX, XIVMachineLayout.cacheServiceY);
		fill(services, "text", XIVMachineLayout.cacheServiceTextX, XIVMachineLayout.cacheServiceTextY);
		fill(services, "balloon", XIVMachineLayout.cacheServiceBalloonShiftX, XIVMachineLayout.cacheServiceBalloonShiftY);
		areas(services, XIVMachineLayout.cacheServicePolyX, XIVMachineLayout.cacheServicePolyY);
		List<?> ssds = p.getAllSonElements(zoom, "ssd");
		fill(ssds, null, XIVMachineLayout.cacheSSDX, XIVMachineLayout.cacheSSDY);
		fill(ssds, "over", XIVMachineLayout.cacheSSDOverX, XIVMachineLayout.cacheSSDOverY);
		fill(ssds, "text", XIVMachineLayout.cacheSSDTextX, XIVMachineLayout.cacheSSDTextY);
		fill(ssds, "balloon", XIVMachineLayout.cacheSSDBalloonShiftX, XIVMachineLayout.cacheSSDBalloonShiftY);
		areas(ssds, XIVMachineLayout.cacheSSDPolyX, XIVMachineLayout.cacheSSDPolyY);

		Object thermometer = p.getFirstChildElement(zoom, "thermometer");
		XIVMachineLayout.cacheThermometerPolyX = array(XIVSystemPositionsXML.pointsX(thermometer));
		XIVMachineLayout.cacheThermometerPolyY = array(XIVSystemPositionsXML.pointsY(thermometer));
		Object systemThermometer = p.getFirstChildElement(zoom, "systemThermometer");
		XIVMachineLayout.systemThermometerPolyX = array(XIVSystemPositionsXML.pointsX(systemThermometer));
		XIVMachineLayout.systemThermometerPolyY = array(XIVSystemPositionsXML.pointsY(systemThermometer));
		XIVMachineLayout.systemThermometerBalloonX = XIVSystemPositionsXML.x(p.getFirstChildElement(systemThermometer, "balloon"));
		XIVMachineLayout.systemThermometerBalloonY = XIVSystemPositionsXML.y(p.getFirstChildElement(systemThermometer, "balloon"));
		XIVMachineLayout.recalcShiftsAndSizes(false);
	}

	/** The x and y of each element (or of its child of that name) into the arrays, by the element's place in the file. */
	private static void fill(List<?> elements, String child, int[] x, int[] y) {
		array(XIVSystemPositionsXML.xs(elements, child), x);
		array(XIVSystemPositionsXML.ys(elements, child), y);
	}

	/** The points of each element's area into the arrays of areas. */
	private static void areas(List<?> elements, int[][] x, int[][] y) {
		for (int i = 0; i < elements.size(); i++) {
			x[i] = array(XIVSystemPositionsXML.pointsX(elements.get(i)));
			y[i] = array(XIVSystemPositionsXML.pointsY(elements.get(i)));
		}
	}

	private static int[] array(List<Integer> values) {
		return array(values, new int[values.size()]);
	}

	private static int[] array(List<Integer> values, int[] into) {
		for (int i = 0; i < values.size(); i++) {
			into[i] = values.get(i);
		}
		return into;
	}
}
