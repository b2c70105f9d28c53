package com.obtaren.hardware.xml;

import com.obtaren.XIVLayout;

import java.util.List;
import java.util.Vector;

/**
 * Positions of the small racks that the systems tiles (SystemTile) draw, read by the core reader from images/Hardware/Systems/positions.xml
 * and handed to XIVLayout. Under &lt;systems&gt; there is one &lt;size&gt; per tile size (0..8, in that order) holding the bell, the rack
 * alert and module alert places and the RPS height, and one &lt;rack&gt; per system type (in the order of XIVState.s_systemsTypes) with the
 * rack's components place, its shadow, gap and the heights of its modules, switches and UPSs and the place, size and gaps of the disks in a
 * module; each value is the value attribute of the child of that name, as in the positions file of the hardware view.
 */
public class XIVSystemsPositionsXML extends com.obtaren.core.common.xml.XIVSystemsPositionsXML {

	static {
		generator = new XIVSystemsPositionsXMLBuilder() {

			@Override
			protected com.obtaren.core.common.xml.XIVSystemsPositionsXML generate() {
				return new XIVSystemsPositionsXML();
			}
		};
	}

	/** The core reader's instance, this class once the GUI asked for it first. */
	public static com.obtaren.core.common.xml.XIVSystemsPositionsXML getInstance() {
		return com.obtaren.core.common.xml.XIVSystemsPositionsXML.getInstance();
	}

	/** Fills the systems positions of XIVLayout: by [system type][size] for the rack's values, by [size] for the others. */
	@Override
	protected void updateLayout() {
		List<?> sizes = myParser.getAllRootElements(xmlDoc, "size");
		XIVLayout.systemsBellX = values(sizes, "bellX");
		XIVLayout.systemsBellY = values(sizes, "bellY");
		XIVLayout.systemsRackAlertX = values(sizes, "alertX");
		XIVLayout.systemsRackAlertY = values(sizes, "alertY");
		XIVLayout.systemsRackModuleAlertX = values(sizes, "moduleAlertX");
		XIVLayout.systemsRackModuleAlertY = values(sizes, "moduleAlertY");
		XIVLayout.systemsRackRPSH = values(sizes, "rpsH");
		XIVLayout.systemsRackCompX = rackValues(sizes, "compX");
		XIVLayout.systemsRackCompY = rackValues(sizes, "compY");
		XIVLayout.systemsRackShadowX = rackValues(sizes, "shadowX");
		XIVLayout.systemsRackShadowY = rackValues(sizes, "shadowY");
		XIVLayout.systemsRackCompGapY = rackValues(sizes, "compGapY");
		XIVLayout.systemsRackModuleH = rackValues(sizes, "moduleH");
		XIVLayout.systemsRackDiskX = rackValues(sizes, "diskX");
		XIVLayout.systemsRackDiskY = rackValues(sizes, "diskY");
		XIVLayout.systemsRackDiskW = rackValues(sizes, "diskW");
		XIVLayout.systemsRackDiskH = rackValues(sizes, "diskH");
		XIVLayout.systemsRackDiskGapX = rackValues(sizes, "diskGapX");
		XIVLayout.systemsRackDiskGapY = rackValues(sizes, "diskGapY");
		XIVLayout.systemsRackSwitchH = rackValues(sizes, "switchH");
		XIVLayout.systemsRackUPSH = rackValues(sizes, "upsH");
	}

	/** The number in the value attribute of the element's child of that name. */
	private static int value(Object element, String name) {
		return Integer.parseInt(myParser.getElementSonValueAtt(element, name));
	}

	/** That value of each size. */
	private static Vector<Integer> values(List<?> sizes, String name) {
		Vector<Integer> v = new Vector<Integer>();
		for (Object size : sizes) {
			v.add(value(size, name));
		}
		return v;
	}

	/** That value of each size's racks, by [rack][size]. */
	private static Vector<Vector<Integer>> rackValues(List<?> sizes, String name) {
		Vector<Vector<Integer>> v = new Vector<Vector<Integer>>();
		for (Object size : sizes) {
			List<?> racks = myParser.getAllSonElements(size, "rack");
			for (int k = 0; k < racks.size(); k++) {
				if (v.size() <= k) {
					v.add(new Vector<Integer>());
				}
				v.get(k).add(value(racks.get(k), name));
			}
		}
		return v;
	}
}
