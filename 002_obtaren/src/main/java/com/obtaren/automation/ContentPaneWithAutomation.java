package com.obtaren.automation;

import com.obtaren.core.common.util.Pair;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Panel that implement AutomationAPI interface.
 * The Panel implements automation using a map <name,Pair<Rectangle, value>>								<br>
 * which serves as a backend data of the automation architecture 										<br>
 * ->name is the string used as the reference point, e.g. "Button- add MDG"								<br>
 * ->Pair<Rectangle, value> is a pair where left is the rectangle of the component and right entry		<br>
 * is a corresponding value of the component.															<br>
 * automationData is a protected data entry for it's children to access but not modify in an unprotected fashion
 */
public abstract class ContentPaneWithAutomation extends JPanel implements AutomationAPI {
	private static final long serialVersionUID = 12L;

	/**
	 * Keyed by name; the left value is the area and the right value is the text value. HashMap
	 * keeps no order, so names taken from its keys come in no fixed order.
	 */
	protected Map<String, Pair<Rectangle, String>> automationData = new HashMap<String, Pair<Rectangle, String>>();

}
