package com.obtaren.automation;

import com.obtaren.common.Constants;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * This class saves Automation data from AutomationAPI interface.
 * Its output is shown on the automation window.
 *
 */
public class AutomationTreeData {

	/** The name of the node. */
	private String _nodeName;

	/** The attributes of this node. */
	private JTable _attributes = new JTable();

	/** The logger for this DP. */
	private static final Logger log = Logger.getLogger(AutomationTreeData.class);

	/**
	 * Constructor for AutomationTreeData.
	 * @param nodeName
	 *            The name of this node.
	 */
	public AutomationTreeData(String nodeName) {
		_nodeName = nodeName;

		_attributes.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				evt.consume();
			}

			@Override
			public void mousePressed(MouseEvent evt) {
				evt.consume();
			}
		});
	}

	/**
	 * Get the name of this node.
	 * @return The node name.
	 */
	public String getNodeName() {
		return _nodeName;
	}

	/**
	 * Returns the attributes of this node.
	 * @return the attributes of this node.
	 */
	public JTable getAttributes() {
		return _attributes;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return _nodeName;
	}

	/**
	 * Set data as a table.
	 * @param comp
	 * 			The component to read the automation data from
	 */
	public void setTable(Component comp) {
		if (comp instanceof AutomationAPI) {
			AutomationAPI api = (AutomationAPI) comp;

			List<String> data = ((AutomationAPI) comp).getAllNames();
			// A null name list leaves the previously set model in place.
			if (data == null) {
				return;
			}

			DefaultTableModel model = new DefaultTableModel();
			model.addColumn("name");
			model.addColumn("Coordinates");
			model.addColumn("size");
			model.addColumn(Constants.IS_SHOWING);
			model.addColumn(Constants.IS_ENABLED);
			model.addColumn(Constants.VALUE);

			for (int i = 0; i < data.size(); i++) {
				String name = data.get(i);
				Rectangle rec = api.getAreaByName(name);

				// Names with no area are left out of the table.
				if (rec != null) {
					Point pt = rec.getLocation();

					model.addRow(
						new String[] {
							name,
							"x: " + pt.getX() + " y: " + pt.getY(),
							"Width: " + rec.width + " Height: " + rec.height,
							String.valueOf(api.isShowingByName(name)),
							String.valueOf(api.isChildEnabled(name)),
							api.getValueByName(name)
						});
				}
			}
			_attributes.setModel(model);
		} else if (comp instanceof AutomationTableApi) {
			AutomationTableApi api = (AutomationTableApi) comp;

			List<String> values = new ArrayList<String>();
			List<String> headers = new ArrayList<String>();
			headers.addAll(api.getHeaders());

			DefaultTableModel model = new DefaultTableModel();
			for (int i = 0; i < headers.size(); i++) {
				// Null cells are kept as empty entries, so every value stays on its own row.
				for (int j = 0; j < api.getVisibleRowCount(); j++) {
					values.add(api.getValueAtRowColumn(j, i));
				}
				model.addColumn(headers.get(i), values.toArray());
				// The list is reused for every column, so it is cleared after each one.
				values.clear();
			}

			_attributes.setModel(model);
		} else {
			_attributes.setModel(new DefaultTableModel());
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public AutomationTreeData clone() {
		AutomationTreeData clone = new AutomationTreeData(_nodeName);
		// The clone gets its own JTable but shares the same model object as the original.
		clone._attributes = new JTable(_attributes.getModel());

		return clone;
	}
}
