/*
 * Builds the rows and tree controls of the performance class table, and reads the list of
 * performance classes from the storage system. In getPerfClassesTree, perfClassShow walks the top
 * of the QosPerfClassTrees tree and writes one row per node through addPerfClassObject and
 * addHostObject, while an XIVTableControlsBuilder records a matching control. perfClassShow then
 * stores the group count in XIVState.s_perfClassNumberOfGroups, and getPerfClassesTree reads that
 * count back when it sorts, so the build must run first. Class rows and host rows both have nine
 * cells, in the column order of QosPerfClassTable.
 */
package com.obtaren.qos;

import com.obtaren.XIVDesktop;
import com.obtaren.XIVImages;
import com.obtaren.common.Constants;
import com.obtaren.common.XIVComponents.Table.XIVTableControlsBuilder;
import com.obtaren.common.XIVComponents.Table.XIVTableSorter;
import com.obtaren.common.XIVComponents.Tree.NodeObject;
import com.obtaren.common.XIVComponents.Tree.TreeControlManager;
import com.obtaren.common.XIVComponents.Tree.TreeTableRowControl;
import com.obtaren.common.util.StorageUtil;
import com.obtaren.common.xml.XMLMachine;
import com.obtaren.host.HostsCmd;
import com.obtaren.manager.ObjectsManager;
import com.obtaren.state.SystemState;
import com.obtaren.state.XIVState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public class QosPerfClassCmd {

	private static final Logger log = Logger.getLogger(QosPerfClassCmd.class);

	public QosPerfClassCmd() {
	}

	public Collection getPerfClassesTree(int[] userViewCmd) {

		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();

		Vector<TreeTableRowControl> control = new Vector<TreeTableRowControl>();

		// Called before any row is built, because class rows multiply their limits by
		// HostsCmd.modulesWithPortsCount.
		HostsCmd.updateModuleWithPortsList();
		if (!perfClassShow(control, rows)) {
			return rows;
		}

		// The sort directives are read from the table model of the frame on the desktop, so the
		// cast holds only while that model is an XIVTableSorter.
		ArrayList<XIVTableSorter.Directive> sortingColumns = ((XIVTableSorter) XIVDesktop.getInstance().getQosPerfClassFrame().getTable().getModel()).getSortingColumns();

		// Rows are grouped by the DATA_CONTROL column, which holds each row's builder index.
		return TreeControlManager.sortElementsByGroups(control, rows, sortingColumns, XIVState.s_perfClassNumberOfGroups, Constants.QosPerfClassTableColumns.DATA_CONTROL.ordinal());
	}

	private boolean perfClassShow(Vector<TreeTableRowControl> control, Vector<Vector<Object>> rows) {
		log.debug("\n\nDebugging the building of Performance Classes ******************************************");

		XIVTableControlsBuilder controlsBuilder = new XIVTableControlsBuilder();

		DefaultMutableTreeNode classTree = QosPerfClassTrees.getTreePerfClasses();

		// First pass: top-level nodes that are not performance classes (type 1) are hosts in no
		// class, and they are written first with an empty class name.
		for (int j = 0; j < classTree.getChildCount(); j++) {
			DefaultMutableTreeNode oneHost = (DefaultMutableTreeNode) classTree.getChildAt(j);
			if (((NodeObject) oneHost.getUserObject()).getObjectType() != 1) {
				addHostObject(controlsBuilder, rows, oneHost, 1, "");
			}
		}

		// Second pass: each class row is followed by the rows of its member hosts, so a member
		// host row is written below its class; the drag-and-drop handler looks upward from a host
		// for its class.
		for (int i = 0; i < classTree.getChildCount(); i++) {
			DefaultMutableTreeNode oneClass = (DefaultMutableTreeNode) classTree.getChildAt(i);
			if (((NodeObject) oneClass.getUserObject()).getObjectType() == 1) {
				addPerfClassObject(controlsBuilder, rows, oneClass);
			}
		}
		control.addAll(controlsBuilder.getControls());

		// Shared state, read by getPerfClassesTree right after this method returns.
		XIVState.s_perfClassNumberOfGroups = controlsBuilder.getNumberOfGroups();

		TreeControlManager.setTableHasUnemptyGroups("QoS Performance Class", controlsBuilder.hasGroupsWithChilds());
		TreeControlManager.setTableHasUnemptyGrandGroups("QoS Performance Class", controlsBuilder.hasGrandGroupsWithChilds());

		return true;
	}

	/**
	 * Appends one class row: tree icon, row index, name, aggregated IOPS and bandwidth,
	 * per-interface IOPS and bandwidth, class ID and an empty class-name cell. It then registers
	 * the row as a level-1 grand group and adds the class's hosts as level-2 groups.
	 */
	private void addPerfClassObject(XIVTableControlsBuilder controlsBuilder, Vector<Vector<Object>> rows, DefaultMutableTreeNode oneClass) {

		Vector<?> oneData = ((NodeObject) oneClass.getUserObject()).getObjectData();

		Vector<Object> oneHostObject = new Vector<Object>();

		Integer classID = (Integer) oneData.get(Constants.PerfClassColumns.INDEX.ordinal());
		String className = oneData.get(Constants.PerfClassColumns.NAME.ordinal()).toString();

		int classesNumber = oneClass.getChildCount();

		// A class with no hosts gets no icon; otherwise the open or closed icon follows the
		// grand-group expansion setting.
		oneHostObject.add((classesNumber <= 0) ? "" : TreeControlManager.shouldGrandGroupsBeExpanded() ? XIVImages.tableOpenedGL : XIVImages.tableClosedGL);
		oneHostObject.add(new Integer(controlsBuilder.getRowIndex()));

		oneHostObject.add(className);
		
		// Aggregated IOPS and BW are the per-interface values multiplied by the number of modules with ports
		Integer iopsHostValue = (Integer) oneData.get(Constants.PerfClassColumns.IOPS_LIMIT.ordinal());
		// E.g. an IOPS limit of 500 with 6 modules with ports gives 3000; a limit of 0 gives 0,
		// and both cells show blank.
		Integer iops = HostsCmd.modulesWithPortsCount * iopsHostValue.intValue();

		Integer bwHostValue = (Integer) oneData.get(Constants.PerfClassColumns.BW_LIMIT.ordinal());
		Integer bw = HostsCmd.modulesWithPortsCount * bwHostValue.intValue();
		
		addIntToObj(oneHostObject, iops);
		addIntToObj(oneHostObject, bw);

		addIntToObj(oneHostObject, iopsHostValue);
		addIntToObj(oneHostObject, bwHostValue);
		
		// The class ID fills the INDEX column; the empty string after it is the PERF_CLASS cell,
		// which only host rows fill.
		addIntToObj(oneHostObject, classID);
		oneHostObject.add("");

		rows.add(oneHostObject);

		// The "PerfClass-" prefix keeps class keys apart from host keys, which are the bare host
		// ID.
		controlsBuilder.addGrandGroup(1, className, "PerfClass-" + classID);

		for (int j = 0; j < oneClass.getChildCount(); j++) {
			addHostObject(controlsBuilder, rows, (DefaultMutableTreeNode) oneClass.getChildAt(j), 1, className);
		}

	}

	/**
	 * Writes a blank for 0 and the Integer otherwise, so zero limits appear as empty cells.
	 */
	private void addIntToObj(Vector<Object> oneHostObject, Integer iops) {

		if (iops.intValue() == 0) {
			oneHostObject.add("");
		}
		else {
			oneHostObject.add(iops);
		}
	}

	/**
	 * Pads a row with howMany empty cells; zero or a negative count adds nothing.
	 */
	private void addEmptyFields(Vector<Object> obj, int howMany) {
		for (int i = 0; i < howMany; i++) {
			obj.add("");
		}
	}

	/**
	 * Appends one host row and registers it as a level-2 group keyed by its host ID. The object
	 * data is read with index 0 as the host name and index 21 as the host ID, and the row index is
	 * taken from the builder before addGroup is called.
	 */
	public void addHostObject(XIVTableControlsBuilder controlsBuilder, Vector<Vector<Object>> rows, DefaultMutableTreeNode hostObject, int indent, String perfClassName) {

		int hostID = ((Integer) ((NodeObject) hostObject.getUserObject()).getObjectData().get(21)).intValue();
		String hostName = (String) ((NodeObject) hostObject.getUserObject()).getObjectData().get(0);

		Vector<Object> oneHostObject = getHostObject(hostObject, controlsBuilder.getRowIndex(), indent, perfClassName);

		rows.add(oneHostObject);
		controlsBuilder.addGroup(2, hostName, "" + hostID);

	}

	/**
	 * Host row: blank icon, row index, name prefixed with indent levels, four blanks under the
	 * limit columns, the host ID in INDEX and the owning class name in PERF_CLASS (empty for hosts
	 * in no class).
	 */
	private Vector<Object> getHostObject(DefaultMutableTreeNode hostObject, int rowIndex, int indent,
			String perfClassName) {
		Vector oneData = ((NodeObject) hostObject.getUserObject()).getObjectData();

		Vector<Object> oneHostObject = new Vector<Object>();

		oneHostObject.add("");

		oneHostObject.add(new Integer(rowIndex));

		String objectName = StorageUtil.getIndent(indent) + oneData.get(0).toString();

		oneHostObject.add(objectName);

		addEmptyFields(oneHostObject, 4);

		oneHostObject.add(oneData.get(21));// host ID

		oneHostObject.add(perfClassName);// perf class name

		return oneHostObject;
	}

	/**
	 * Runs perf_class_list and turns each returned performance_class element into an object
	 * through ObjectsManager. If the command throws, the error is logged and an empty collection
	 * is returned. If the reply code is nonzero, the collection holds only the reply message, so a
	 * one-element result may be that message rather than a class.
	 */
	public Collection getPerfClasses(SystemState system) {
		Vector<Object> rows = new Vector<Object>();

		Object commandLineReply = null;
		try {
			commandLineReply = system.getSystemConnection().runAdminCommand("perf_class_list ");
		}
		catch (Exception e) {
			log.error("Couldn't run command", e);
		}

		if (commandLineReply != null) {
			Object commandElement = XMLMachine.getCommandElement(commandLineReply);
			int rc = XMLMachine.getXMLrc(commandElement);

			if (rc != 0) {
				rows.add(XMLMachine.getXMLmsg(commandElement));
				return rows;
			}

			XIVState.updateLastIndexOfObject(system.getPerformanceClasses(), commandElement);

			Object returnElement = XMLMachine.xmlParser.getFirstChildElement(commandElement, "return");
			if (returnElement != null) {
				List userList = XMLMachine.xmlParser.getAllSonElements(returnElement, "performance_class");
				for (int i = 0; i < userList.size(); i++) {
					rows.add(ObjectsManager.getPerformanceClass(system, userList.get(i), -1));
				}
			}
		}
		log.debug("Returning " + rows.size() + " users groups");
		return rows;
	}

}
