/*
 * Builds Swing popup menus, dock category lists and tooltip text from one XML document that the
 * shared parser loads when an instance is created. Each public lookup starts at a named root
 * element (toolBar, popup_menu, table or dialogs) and walks down child elements by name. For menus
 * it then picks a phase variant child by turning element names into numbers and comparing them
 * with the requested phase. Tooltips from tt elements (reason to text) gather in a HashMap as the
 * walk goes down, and each menu item merges its own entries over them. Every lookup reads xmlDoc,
 * so a document must be loaded first.
 */
package com.obtaren;

import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Menu.XIVMenuSeparator;
import com.obtaren.common.XIVComponents.Menu.XIVPopupMenu;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedMenuItem;
import com.obtaren.common.XIVComponents.Menu.XIVTooltipExtendedNestedMenu;
import com.obtaren.common.xml.XMLParser;
import com.obtaren.common.xml.XMLParserFactory;
import com.obtaren.state.XIVSystems;
import com.obtaren.windows.xcli.Xcli;
import com.obtaren.windows.xcli.XcliUtils;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

public class XIVToolTips {
	private static final Logger log = Logger.getLogger(XIVSystems.class);
	public static final XMLParser myParser = XMLParserFactory
			.getXMLParser(1);
	/**
	 * Root document that every lookup starts from; it stays null if the first load fails.
	 */
	private Object xmlDoc = null;
	private static XIVToolTips m_Instance;

	/**
	 * Loading happens here, so a new instance is ready at once; a failed load is only logged and
	 * returns no error to the caller.
	 */
	public XIVToolTips() {
		loadToolTips();
	}

	/**
	 * The first call creates and loads the shared instance and later calls return that same
	 * object.
	 */
	public static XIVToolTips getInstance() {
		if (m_Instance == null) {
			m_Instance = new XIVToolTips();
		}
		return m_Instance;
	}

	/**
	 * Only the default base name gets an extension, so path + "xiv-tooltips" becomes
	 * "...xiv-tooltips.xml" while "custom.xml" passes through unchanged.
	 */
	private String getFileName(String fileName) {
		if (fileName.endsWith("xiv-tooltips"))
			return fileName + ".xml";
		else
			return fileName;
	}

	private void loadToolTips() {
		buildTollTipsFromXML(XIVProperties.installPropertiesPath,
				"xiv-tooltips");
	}

	/**
	 * Path and file are joined with no separator, so path must already end with one.
	 */
	public boolean buildTollTipsFromXML(String path, String file) {
		return buildTollTipsFromXML(path + file);
	}

	public boolean buildTollTipsFromXML(String fullPathXML) {
		// Logging is skipped in CLI mode unless CLI debug mode is on; the catch block below
		// follows the same rule.
		if ((!Xcli.CLI_MODE) || (XcliUtils.DEBUG_MODE))
			log.info("Going to build ToolTips from XML file: "
					+ getFileName(fullPathXML));

		try {
			// A failed load logs and returns false, keeping any previously loaded document.
			// Otherwise the result depends on whether xmlDoc is set afterwards.
			this.xmlDoc = myParser.getXMLDoc(getFileName(fullPathXML), true);
		} catch (Exception e) {
			if ((!Xcli.CLI_MODE) || (XcliUtils.DEBUG_MODE))
				log.error("Couldn't load menues file: " + getFileName(fullPathXML)
						+ ". Error: " + e.getMessage());
			return false;
		}
		// A null result from the parser overwrites any earlier document, unlike the exception
		// path.
		if (this.xmlDoc == null) {
			return false;
		}
		return true;
	}

	// Phase names become numbers: the first '_' or '.' is the decimal point,
	// letters are replaced by their position in the alphabet.
	private double getVersionInt(String support) {
		String val = "";

		boolean hasPoint = false;
		// Removing the prefixes lets element names such as "supportFrom2_1" and plain attribute
		// values such as "2_1" parse the same, both giving 2.1.
		for (char c : support.replaceAll("supportUpTo", "")
				.replaceAll("supportFrom", "").replaceAll("supportUntil", "")
				.toCharArray()) {
			if ((c == '_') || (c == '.')) {
				// Only the first separator counts, so "2_1_3" becomes "2.13" and not an invalid
				// number.
				if (hasPoint)
					continue;
				else {
					val = val + ".";
					hasPoint = true;
				}
			} else if ((c >= '0') && (c <= '9'))
				val = val + c;
			else {
				// The char difference is an int appended as decimal text, so 'a' adds "1" and 'k'
				// adds "11"; "3b" gives 32.0 while "3_b" gives 3.2.
				val = val + (c - 96);
			}
		}

		return Double.valueOf(val).doubleValue();
	}

	/**
	 * Inclusive check: a variant for phase 2 is supported at phase 2_1 because 2.0 <= 2.1.
	 */
	private boolean isSupported(String phaseSupporting, String phaseToSupport) {
		return getVersionInt(phaseSupporting) <= getVersionInt(phaseToSupport);
	}

	/**
	 * Strict check: at equal values this returns false, where isSupported returns true.
	 */
	private boolean isSupportedUntil(String phaseSupporting,
			String phaseToSupportUntil) {
		return getVersionInt(phaseSupporting) < getVersionInt(phaseToSupportUntil);
	}

	private boolean isToolTipObject(Object xmlObject) {
		String name = myParser.getElementName(xmlObject);
		if (name.equals("tt"))
			return true;
		return false;
	}

	/**
	 * Returns the name of the first non-tt child, in document order, whose phase value is at or
	 * below the requested phase, or null if none qualifies. With children supportFrom1 then
	 * supportFrom2 and phase 3, supportFrom1 wins even though supportFrom2 is closer.
	 */
	private String findRightSupportingPhase(Object PopUpMenuObject, String phase) {
		List PopUpMenuObjectsByPhases = myParser
				.getAllSonElements(PopUpMenuObject);

		for (Object PopUpMenuObjectByPhase : PopUpMenuObjectsByPhases) {
			if (isToolTipObject(PopUpMenuObjectByPhase))
				continue;
			String popupSupport = myParser.getElementName(PopUpMenuObjectByPhase);
			if (isSupported(popupSupport, phase))
				return popupSupport;
		}
		return null;
	}

	/**
	 * Builds a new map in which this element's own tt entries override inherited ones with the
	 * same reason; the inherited map is left unchanged, so sibling items never see each other's
	 * tooltips.
	 */
	private HashMap<String, String> getLeveltooltips(Object popupMenuLevel,
			HashMap<String, String> existingTooltips) {
		HashMap<String, String> tooltips = new HashMap<String, String>();
		for (Object menuItemTooltip : myParser.getAllSonElements(popupMenuLevel,
				"tt")) {
			String reson = myParser.getElementAttributeValue(menuItemTooltip,
					"reason");
			String tooltip = myParser.getElementAttributeValue(menuItemTooltip,
					"text");
			tooltips.put(reson, tooltip);
		}
		for (Map.Entry<String, String> tooltip : existingTooltips.entrySet()) {
			if (!tooltips.containsKey(tooltip.getKey())) {
				tooltips.put(tooltip.getKey(), tooltip.getValue());
			}
		}
		return tooltips;
	}

	/**
	 * Writes into the caller's map, so a later call for a deeper element replaces entries with the
	 * same reason.
	 */
	private void getAllLeveltooltips(Object popupMenuLevel,
			HashMap<String, String> existingTooltips) {
		for (Object menuItemTooltip : myParser.getAllSonElements(popupMenuLevel,
				"tt")) {
			String reson = myParser.getElementAttributeValue(menuItemTooltip,
					"reason");
			String tooltip = myParser.getElementAttributeValue(menuItemTooltip,
					"text");
			existingTooltips.put(reson, tooltip);
		}
	}

	/**
	 * Walks toolBar, MENU_BAR, VIEW and then the given category, then picks the phase variant; if
	 * no variant qualifies, it falls back to the first non-tt child.
	 */
	public Object getDockFromXML(String catageroy, String phase) {
		Object toolBar = myParser.getFirstRootElements(this.xmlDoc,
				"toolBar");
		Object menuBarPopUpMenus = myParser.getFirstChildElement(toolBar,
				"MENU_BAR");
		Object viewMenu = myParser.getFirstChildElement(menuBarPopUpMenus,
				"VIEW");
		viewMenu = myParser.getFirstChildElement(viewMenu, catageroy);
		String rightSupportingPhase = findRightSupportingPhase(viewMenu, phase);
		if (rightSupportingPhase == null) {
			for (Object pop : myParser.getAllSonElements(viewMenu)) {
				if (!isToolTipObject(pop)) {
					viewMenu = pop;
					break;
				}
			}
		} else {
			viewMenu = myParser.getFirstChildElement(viewMenu,
					rightSupportingPhase);
		}
		return viewMenu;
	}

	public List getDockCatogoriesList(String catageroy, String phase) {
		Object dockObject = getDockFromXML(catageroy, phase);
		// The list is copied before entries are removed from it.
		List popupMenuCatagories = new ArrayList(myParser.getAllSonElements(
				dockObject, "menu_item"));

		for (int i = 0; i < popupMenuCatagories.size(); i++) {
			if (!myParser.getElementAttributeValue(popupMenuCatagories.get(i),
					"type").equals("nested")) {
				popupMenuCatagories.remove(i);
				// Stepping back after a removal keeps the next element, which has shifted into
				// slot i, from being skipped.
				i--;
			}
		}
		return popupMenuCatagories;
	}

	public String[] getDockCatagories(String catageroy, String phase) {
		Vector catagories = new Vector();
		// The fixed first entry shifts every category name up by one, so array index n matches the
		// catagory argument n used by the item lookups.
		catagories.add(Constants.DOCK_CATEGORIES[0]);
		for (Object menuItem : getDockCatogoriesList(catageroy, phase)) {
			Object chiledElemnt = myParser.getFirstChildElement(menuItem, "name");
			String name = myParser.getElementAttributeValue(chiledElemnt, "value");
			catagories.add(name);

		}
		return (String[]) catagories
				.toArray(new String[catagories.size()]);
	}

	public String[] getDockCatagoryItems(String Usercatageroy, String phase,
			int catagory) {
		// catagory 1 maps to list index 0, the first nested category; 0 gives index -1, which
		// ArrayList.get rejects with an IndexOutOfBoundsException.
		Object catagoryObject = getDockCatogoriesList(Usercatageroy, phase).get(
				catagory - 1);

		List CatagoryItems = myParser.getAllSonElements(catagoryObject,
				"menu_item");

		Vector CatagoryItemsNames = new Vector();
		for (Object menuItem : CatagoryItems) {
			if (myParser.getElementAttributeValue(menuItem, "type").equals("item")) {
				CatagoryItemsNames.add(myParser.getElementAttributeValue(
						myParser.getFirstChildElement(menuItem, "name"), "value"));
			}
		}
		return (String[]) CatagoryItemsNames
				.toArray(new String[CatagoryItemsNames.size()]);
	}

	public String[] getDockCatagoryItemsIDs(String Usercatageroy, String phase,
			int catagory) {
		Object catagoryObject = getDockCatogoriesList(Usercatageroy, phase).get(
				catagory - 1);

		List CatagoryItems = myParser.getAllSonElements(catagoryObject,
				"menu_item");

		Vector catagoryIDs = new Vector();
		for (Object menuItem : CatagoryItems) {
			if (myParser.getElementAttributeValue(menuItem, "type").equals("item")) {
				// The same filter and order as getDockCatagoryItems keep the IDs parallel to the
				// names.
				catagoryIDs.add(myParser.getElementAttributeValue(menuItem, "id"));
			}
		}
		return (String[]) catagoryIDs
				.toArray(new String[catagoryIDs.size()]);
	}

	public Object getPopUpMenuBarXMLObject(String object, String object_context,
			String phase, HashMap<String, String> tooltips) {
		Object toolBar = myParser.getFirstRootElements(this.xmlDoc,
				"toolBar");
		Object menuBarPopUpMenus = myParser.getFirstChildElement(toolBar,
				"MENU_BAR");
		// Tooltips start at MENU_BAR here; tt elements directly under toolBar are read only by
		// getToolTipForToolBar.
		return getPopUpMenuXMLObject(menuBarPopUpMenus, object, object_context,
				phase, tooltips);
	}

	public Object getFramesPopUpMenuXMLObject(String frame, String object,
			String object_context, String phase, HashMap<String, String> tooltips) {
		Object popups = myParser.getFirstRootElements(this.xmlDoc,
				"popup_menu");
		// popup_menu-level tooltips go in first, so frame and deeper levels can override them.
		getAllLeveltooltips(popups, tooltips);

		Object framePopUpMenus = myParser.getFirstChildElement(popups, frame);
		return getPopUpMenuXMLObject(framePopUpMenus, object, object_context,
				phase, tooltips);
	}

	/**
	 * Descends through the object element, the optional context element and the phase variant,
	 * adding each level's tooltips to the caller's map so the deepest level wins for a repeated
	 * reason. Returns the element whose children are the menu items.
	 */
	public Object getPopUpMenuXMLObject(Object currentPopUpMenus, String object,
			String object_context, String phase,
			HashMap<String, String> tooltips) {
		getAllLeveltooltips(currentPopUpMenus, tooltips);
		Object PopUpMenuObjects = myParser.getFirstChildElement(currentPopUpMenus,
				object);
		getAllLeveltooltips(PopUpMenuObjects, tooltips);
		Object PopUpMenuObject = PopUpMenuObjects;
		// With a null context, the phase variant is chosen directly under the object element.
		if (object_context != null) {
			PopUpMenuObject = myParser.getFirstChildElement(PopUpMenuObject,
					object_context);
			getAllLeveltooltips(PopUpMenuObject, tooltips);
		}

		String rightSupportingPhase = findRightSupportingPhase(PopUpMenuObject,
				phase);
		// If no variant qualifies, the first non-tt child is used, so a menu is still built for
		// phases older than every variant.
		if (rightSupportingPhase == null) {
			for (Object pop : myParser.getAllSonElements(PopUpMenuObject)) {
				if (!isToolTipObject(pop)) {
					PopUpMenuObject = pop;
					break;
				}
			}
			getAllLeveltooltips(PopUpMenuObject, tooltips);
			return PopUpMenuObject;
		}
		PopUpMenuObject = myParser.getFirstChildElement(PopUpMenuObject,
				rightSupportingPhase);
		getAllLeveltooltips(PopUpMenuObject, tooltips);
		return PopUpMenuObject;
	}

	/**
	 * Only the first attribute present is checked, in order: supportFromPhase, then
	 * supportUpToPhase, then supportUntilPhase. An item with none is always shown. At phase 2,
	 * supportUpToPhase 2 shows the item and supportUntilPhase 2 hides it.
	 */
	private boolean isPhaseSupported(Object popupMenuItem, String supportPhase) {
		String itemSupportPhase = myParser.getElementAttributeValue(popupMenuItem,
				"supportFromPhase");
		if (itemSupportPhase != null) {
			return isSupported(itemSupportPhase, supportPhase);
		}
		itemSupportPhase = myParser.getElementAttributeValue(popupMenuItem,
				"supportUpToPhase");
		if (itemSupportPhase != null) {
			return isSupported(supportPhase, itemSupportPhase);
		}
		itemSupportPhase = myParser.getElementAttributeValue(popupMenuItem,
				"supportUntilPhase");
		if (itemSupportPhase != null) {
			return isSupportedUntil(supportPhase, itemSupportPhase);
		}

		return true;
	}

	/**
	 * Returns null for an item hidden by phase or of an unknown type; nested menus recurse with
	 * their merged tooltip map.
	 */
	private JComponent processMenuItem(Object popupMenuItem,
			ActionListener actionListener, String supportPhase,
			HashMap<String, String> treeTooltips) {
		if (!isPhaseSupported(popupMenuItem, supportPhase)) {
			return null;
		}
		String type = myParser.getElementAttributeValue(popupMenuItem, "type");
		if (type.equals("item")) {
			String ID = myParser.getElementAttributeValue(popupMenuItem, "id");
			String text = myParser.getElementAttributeValue(
					myParser.getFirstChildElement(popupMenuItem,
							"name"), "value");
			String radio = myParser.getElementAttributeValue(popupMenuItem, "radio");
			// Only the exact value "true" makes a radio item; a missing or other value gives a
			// plain item.
			boolean isRadio = radio == null ? false : radio.equals("true");
			HashMap<String, String> tooltips = getLeveltooltips(popupMenuItem,
					treeTooltips);
			XIVTooltipExtendedMenuItem menuItem = new XIVTooltipExtendedMenuItem(ID,
					text, isRadio, tooltips);
			menuItem.addActionListener(actionListener);

			return menuItem;
		}
		if (type.equals("separator")) {
			return new XIVMenuSeparator();
		}
		if (type.equals("nested")) {
			String ID = myParser.getElementAttributeValue(popupMenuItem, "id");
			String text = myParser.getElementAttributeValue(
					myParser.getFirstChildElement(popupMenuItem,
							"name"), "value");
			HashMap<String, String> tooltips = getLeveltooltips(popupMenuItem,
					treeTooltips);
			XIVTooltipExtendedNestedMenu nestedMenu = new XIVTooltipExtendedNestedMenu(
					ID, text, tooltips);

			for (Object nestedItem : myParser.getAllSonElements(popupMenuItem,
					"menu_item")) {
				// Children merge their own tt entries with this nested menu's map, so tooltips
				// declared on the nested menu itself reach its children.
				JComponent menuItem = processMenuItem(nestedItem, actionListener,
						supportPhase, tooltips);
				// Null results fail both instance checks and are silently dropped.
				if (JMenuItem.class.isInstance(menuItem)) {
					nestedMenu.add((JMenuItem) menuItem);
				} else if (XIVMenuSeparator.class.isInstance(menuItem)) {
					nestedMenu.add((XIVMenuSeparator) menuItem);
				}

			}
			return nestedMenu;
		}
		return null;
	}

	public void buildpopUpMenu(XIVPopupMenu popupMenu, String frame,
			ActionListener actionListener, String object, String object_context,
			String phase) {
		// A fresh map per build keeps tooltips from one menu out of another. Java evaluates the
		// arguments left to right, so the lookup fills this map before the build method reads it.
		HashMap<String, String> tooltips = new HashMap<String, String>();
		buildpopUpMenuFromPopupObject(
				popupMenu,
				getFramesPopUpMenuXMLObject(frame, object, object_context, phase,
						tooltips), actionListener, phase, tooltips);
	}

	public void buildBarpopUpMenu(XIVPopupMenu popupMenu,
			ActionListener actionListener, String object, String object_context,
			String phase) {
		HashMap<String, String> tooltips = new HashMap<String, String>();
		buildpopUpMenuFromPopupObject(popupMenu, getPopUpMenuBarXMLObject(
				object, object_context, phase, tooltips), actionListener, phase, tooltips);
	}

	/**
	 * Each child of the phase element goes through processMenuItem. The shared map is only read
	 * here, because item-level entries go into copies.
	 */
	public void buildpopUpMenuFromPopupObject(XIVPopupMenu popUpMenu,
			Object PopUpMenuObject, ActionListener actionListener,
			String supportPhase, HashMap<String, String> treeTooltips) {
		List popupMenuItems = myParser.getAllSonElements(PopUpMenuObject);

		for (Object popupMenuItem : popupMenuItems) {
			JComponent menuItem = processMenuItem(popupMenuItem, actionListener,
					supportPhase, treeTooltips);
			if (JMenuItem.class.isInstance(menuItem)) {
				popUpMenu.add((JMenuItem) menuItem);
			} else if (XIVMenuSeparator.class.isInstance(menuItem)) {
				popUpMenu.add((XIVMenuSeparator) menuItem);
			}
		}
	}

	/**
	 * Returns the first tt child whose reason equals key, or null when none matches.
	 */
	private Object getTTFrom(Object xmlTTs, String key) {
		for (Object tt : myParser.getAllSonElements(xmlTTs,
				"tt")) {
			if (myParser
					.getElementAttributeValue(tt, "reason").equals(key)) {
				return tt;
			}
		}
		return null;
	}

	/**
	 * Walks table, frame and cull by element name, then reads the text of the tt entry whose
	 * reason matches the key.
	 */
	public String getToolTipForTable(String frame, String cull, String key) {
		Object tables = myParser.getFirstRootElements(this.xmlDoc,
				"table");
		Object frameTables = myParser.getFirstChildElement(tables, frame);
		Object frameTableCull = myParser.getFirstChildElement(frameTables, cull);
		Object elemnt = getTTFrom(frameTableCull, key);
		return myParser.getElementAttributeValue(elemnt, "text");
	}

	/**
	 * Searches only tt elements directly under toolBar, not those inside its menus.
	 */
	public String getToolTipForToolBar(String key) {
		Object toolBar = myParser.getFirstRootElements(this.xmlDoc,
				"toolBar");
		Object elemnt = getTTFrom(toolBar, key);
		return myParser.getElementAttributeValue(elemnt, "text");
	}

	/**
	 * Searches only tt elements directly under the dialogs root.
	 */
	public String getToolTipForDialog(String key) {
		Object dialogs = myParser.getFirstRootElements(this.xmlDoc,
				"dialogs");
		Object elemnt = getTTFrom(dialogs, key);
		return myParser.getElementAttributeValue(elemnt, "text");
	}
}
